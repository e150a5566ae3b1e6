/*
 * Looks up a project type's display name by key. The first entry in AppState.projects with a
 * matching key wins. When no entry matches, or projects is null, the arrTSType string array
 * indexed by the key is used instead.
 */
package com.melvitix.vpplus.util;

import android.content.Context;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.Projects;

public final class ProjectTypeUtils {

    public static String getProjectTypeName(Context ctx, int keyColumn) {
        if (AppState.projects != null) {
            for (Projects p : AppState.projects) {
                if (p.getKeyColumn() == keyColumn) {
                    return p.getValueColumn();
                }
            }
            // keyColumn must be a valid index into arrTSType here, or the lookup throws
            // ArrayIndexOutOfBoundsException.
            return ctx.getResources().getStringArray(R.array.arrTSType)[keyColumn];
        } else {
            return ctx.getResources().getStringArray(R.array.arrTSType)[keyColumn];
        }
    }

}
