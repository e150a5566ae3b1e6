/*
 * Handles clicks on the about screen's three buttons. onClick packs the listener, the clicked view
 * and a join point into an AboutClickAdvice and hands it to ClickCounter. The join point comes
 * from a static part that is built once. The advice's run method is the shown path to handleClick.
 * handleClick picks the action from the view id: it starts an APK download from the URL field, or
 * it shows a one-button or two-button message dialog.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.view.View;
import android.widget.EditText;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.ui.dialog.MessageDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AboutClickListener implements View.OnClickListener {

    final AboutFragment fragment;

    AboutClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    static {
        // Built once when the class loads, so every click reuses the same static part describing
        // the onClick execution.
        Factory factory = new Factory("AboutFragment.java", AboutClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.other.AboutFragment$1", "android.view.View", "v", "", "void"), 49);
    }

    private static final JoinPoint.StaticPart onClickStaticPart;

    /**
     * Static and package-private so that AboutClickAdvice can call it with the listener passed as
     * state. Ids other than the three buttons fall through and do nothing.
     */
    static final void handleClick(AboutClickListener o, View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                // getUrlInput returns a plain View, so the cast relies on the layout's edit_url
                // being an EditText.
                EditText editText = (EditText) o.fragment.getUrlInput();
                String url = editText.getText().toString();
                AboutFragment.downloadApk(o.fragment, url);
                break;
            case R.id.btn_alert:
                MessageDialog alertDialog = MessageDialog.createSingleButton(view.getContext());
                // The one-button dialog shows the same line eight times, each ending in a newline.
                alertDialog.message = "正在下载安装包，请稍候...\n" +
                        "正在下载安装包，请稍候...\n" +
                        "正在下载安装包，请稍候...\n" +
                        "正在下载安装包，请稍候...\n" +
                        "正在下载安装包，请稍候...\n" +
                        "正在下载安装包，请稍候...\n" +
                        "正在下载安装包，请稍候...\n" +
                        "正在下载安装包，请稍候...\n";
                alertDialog.show();
                break;
            case R.id.btn_confirm:
                MessageDialog confirmDialog = MessageDialog.createDoubleButton(view.getContext());
                confirmDialog.message = "正在下载安装包，请稍候...";
                confirmDialog.show();
                break;
        }
    }

    /**
     * Keep the state order intact: AboutClickAdvice.run reads slot 0 as the listener and slot 1 as
     * the view.
     */
    @Override
    public void onClick(View view) {
        // 点击交由切面处理，再回调 handleClick
        ClickCounter.getInstance().countViewClick(new AboutClickAdvice(new Object[]{this, view, Factory.makeJP(onClickStaticPart, this, this, view)}).linkClosureAndJoinPoint(69648));
    }

}
