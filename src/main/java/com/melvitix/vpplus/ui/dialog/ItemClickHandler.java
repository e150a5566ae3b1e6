/*
 * Handles a pick from the staff name suggestions. It records the click as an AspectJ join point
 * through ClickCounter, then cuts the chosen text down to the part before the first space.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class ItemClickHandler implements AdapterView.OnItemClickListener {
    private static final JoinPoint.StaticPart staticPart;
    final StaffSelectDialog dialog;

    static {
        // The static part is built once per class, so each click only creates the dynamic join
        // point with its argument values.
        Factory factory = new Factory("AddUserDialog.java", ItemClickHandler.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.melvitix.vpplus.ui.dialog.AddUserDialog$4",
                        "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "",
                        "void"), 130);
    }

    ItemClickHandler(StaffSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position and id are boxed through Conversions because the join point arguments are an
        // Object array.
        JoinPoint makeJP = Factory.makeJP(staticPart, this, this,
                new Object[] { adapterView, view, Conversions.intObject(position), Conversions.longObject(id) });

        ClickCounter.getInstance().countLayoutClick(makeJP);
        // Suggestions read name, two spaces, then lowercase pinyin. "Ann  ann" splits into "Ann",
        // "", "ann", so the field keeps "Ann", which is the key submit looks up in userNos.
        String[] split = this.dialog.userNameInput.getText().toString().split(" ");
        this.dialog.userNameInput.setText(split[0]);
    }
}
