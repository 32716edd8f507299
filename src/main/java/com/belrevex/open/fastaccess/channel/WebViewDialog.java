/*
 * Shows a modal dialog with a header row, made of a back label and a bold title, above a WebView
 * that loads the builder's content string as a URL. Builder keeps the context, title, content and
 * the last dialog it created. create builds the view tree, shows the dialog and then calls
 * refresh, which sizes the window to a fraction of the screen by orientation. refresh does nothing
 * until create has run, and it casts the context to Activity.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebViewDialog extends Dialog {

    public WebViewDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    public WebViewDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;
        /**
         * Holds the dialog from the latest create call. It stays null before the first create, and
         * refresh checks for that.
         */
        WebViewDialog dialog;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         *
         * 设置dialog的内容即url
         *
         * @return
         */
        public Builder setMessage(String content) {
            // Used as the URL passed to WebView.loadUrl in create.
            this.content = content;
            return this;
        }


        /**
         * 设置标题
         *
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }








        /**
         * Can be called again after a rotation to resize the shown dialog. Integer math multiplies
         * first: a 1080x1920 portrait screen gives 864x1280, and a 1920x1080 landscape screen
         * gives 1280x864.
         */
        public void refresh() {
            if (dialog!=null){
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) context)
                        .getWindowManager().getDefaultDisplay()
                        .getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                int screenOrientation = context.getResources().getConfiguration().orientation;
                if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    lp.width = screenWidth*4 / 5;
                    lp.height = screenHeight*2 / 3;
                } else {
                    lp.width = screenWidth*2 / 3;
                    lp.height = screenHeight*4 / 5;
                }
                dialogWindow.setAttributes(lp);
                // Removes the default window background so that only the root layout's rounded
                // drawable is drawn.
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        /**
         * 创建自定义样式的Dialog
         *
         * @return
         */
        public WebViewDialog create() {
            dialog = new WebViewDialog(context);
            LinearLayout rootView = new LinearLayout(context);
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setPadding(20, 20, 20, 20);
            rootView.setBackgroundColor(Color.WHITE);
            rootView.setGravity(Gravity.CENTER_HORIZONTAL);
            // White fill, an 8 px border in light grey and a corner radius of 20 px. The next line
            // replaces the plain white color set just above.
            GradientDrawable gradientDrawable = createRectangleDrawable(Color.WHITE, Color.parseColor("#dfe0e5"), 8, 20);
            rootView.setBackground(gradientDrawable);

            LinearLayout headLayout = new LinearLayout(context);
            headLayout.setOrientation(LinearLayout.HORIZONTAL);
            headLayout.setPadding(10, 10, 10, 10);
            headLayout.setBackgroundColor(Color.WHITE);

            // This one params object is given to both the back label and the title. The margins
            // set later for the title therefore replace the ones set for the back label, and both
            // views end with 30, 10, 0, 30.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView leftTextView = new TextView(context);
            leftTextView.setText("返回");
            leftTextView.setTextSize(16);
            leftTextView.setTextColor(Color.BLUE);
            leftTextView.setHeight(60);
            leftTextView.setGravity(Gravity.CENTER);
            linearParams.setMargins(0, 20, 0, 20);
            leftTextView.setLayoutParams(linearParams);
            // 返回按钮关闭对话框
            leftTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The only way to close the dialog, since touching outside and the system back
                    // key are both disabled below.
                    dialog.dismiss();
                }
            });

            TextView textView = new TextView(context);
            textView.setText(title);
            textView.setTextSize(16);
            textView.setTextColor(Color.BLACK);
            textView.setHeight(60);
            textView.setGravity(Gravity.CENTER);

            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗显示
            linearParams.setMargins(30, 10, 0, 30);
            textView.setLayoutParams(linearParams);
            headLayout.addView(leftTextView);
            headLayout.addView(textView);
            rootView.addView(headLayout);

            WebView webView = new WebView(context);
            LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // With weight 1, the WebView fills the height left under the header row inside the
            // dialog window.
            webParams.weight = 1;
            webView.setLayoutParams(webParams);

            webView.loadUrl(content);
            WebSettings webSettings = webView.getSettings();
            // Renders page text at 80 percent of its normal size.
            webSettings.setTextZoom(80);
            webSettings.setUseWideViewPort(true);//适应
            webSettings.setLoadWithOverviewMode(true);//适应
            webSettings.setAllowContentAccess(true);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                    view.loadUrl(url);
                    // Returning true after loading the URL here keeps every link inside this
                    // WebView instead of passing it to another app.
                    return true;
                }
            });
            rootView.addView(webView);

            dialog.setContentView(rootView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // Runs after show and after dialog is assigned, so the window whose attributes are
            // changed is the one now on screen.
            refresh();
            return dialog;
        }

        /**
         * 直接创建长方形的GradientDrawable
         *
         * @param fillColor    填充色
         * @param borderColor  边框色
         * @param borderWidth  边框宽
         * @param cornerRadius 圆角半径
         */
        public static GradientDrawable createRectangleDrawable(int fillColor, int borderColor,
                                                                int borderWidth, float cornerRadius) {
            // If building the drawable throws, a plain GradientDrawable with no fill, border or
            // corners is returned, so the caller always gets a non-null drawable.
            try {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(fillColor);
                gradientDrawable.setStroke(borderWidth, borderColor);
                gradientDrawable.setCornerRadius(cornerRadius);
                return gradientDrawable;
            } catch (Exception e) {
                return new GradientDrawable();
            }
        }

    }
}
