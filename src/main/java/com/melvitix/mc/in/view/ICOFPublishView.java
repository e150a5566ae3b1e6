/*
 * Publish screen callbacks: refresh the grid from strings and show a selection dialog.
 */
package com.melvitix.mc.in.view;

import java.util.List;

public interface ICOFPublishView extends BaseView {

    void refreshGridview(List<String> datas);

    void showSelectDialog();
}
