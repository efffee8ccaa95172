/*
 * A full-screen dialog built from one inflated layout holding a title, a message, a text input and
 * a left and a right button. Both constructors run init, so every view field is set before any
 * setter can be called. Tapping the outer container or the left button dismisses the dialog until
 * a caller replaces the left listener. The text setters ignore null or empty values and the
 * listener setters ignore null, so earlier content stays. A global-layout listener scrolls the
 * root so the scroll area's bottom edge stays above the soft keyboard.
 */
package com.synero.module.shaibar.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synero.module.shaibar.R;

public class SimpleDialog extends Dialog{
    private LinearLayout llMain;
    private ScrollView middleSc;
    private EditText inputEd;
    private TextView title;
    private TextView message;
    /**
     * Divider between the two buttons; setMyLeftVisibilityGone hides it together with the left
     * button.
     */
    LinearLayout llSplit;
    private TextView btnRight;
    private TextView btnLeft;

    /**
     * Kept so the text colour setters can resolve colour resource ids.
     */
    private Context mContext;

    /**
     * Uses R.style.MyDialog as the default theme.
     */
    public SimpleDialog( @NonNull Context context) {
        super(context, R.style.MyDialog);
        this.mContext=context;
        init(mContext);
    }

    public SimpleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext=context;
        init(mContext);
    }


    //初始化
    private void init( Context context){
        // Inflated with no parent, so the root's size comes only from the params passed to
        // setContentView at the end of init.
        final View root = LayoutInflater.from(context).inflate(R.layout.simple_dialog_layout, null);
        llMain=(LinearLayout) root.findViewById(R.id.llMain);
        // A tap on the outer container closes the dialog.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDialog.this.dismiss();
            }
        });

        middleSc=(ScrollView) root.findViewById(R.id.middleSc);
        // The listener fires on every layout pass of root, including when the keyboard opens or
        // closes.
        controlKeyboardLayout(root,middleSc);

        inputEd=(EditText) root.findViewById(R.id.inputEd);
        title=(TextView) root.findViewById(R.id.title);
        message=(TextView) root.findViewById(R.id.message);
        llSplit=(LinearLayout)root.findViewById(R.id.llSplit);
        btnRight=(TextView) root.findViewById(R.id.btnRight);
        btnLeft=(TextView) root.findViewById(R.id.btnLeft);
        // Default left-button action; setMybtnLeftOnClickListener replaces it entirely, so a
        // caller's listener must dismiss the dialog itself if that is wanted.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDialog.this.dismiss();
            }
        });
        // 定义Dialog布局和参数
        int scr_width, scr_height;
        int width, height;
        // The display size is read once here, and the content is sized to the full width and
        // height of that display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        scr_width = wm.getDefaultDisplay().getWidth();
        scr_height = wm.getDefaultDisplay().getHeight();
        width = scr_width;
        height = scr_height;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                width, height);
        getWindow().setGravity(Gravity.CENTER); //修改对话框显示位置
        setContentView(root, params);
    }

    /**
     * 设置左边按钮的监听
     * @param l
     */
    public void setMybtnLeftOnClickListener(View.OnClickListener l){
        // With null the current listener stays, so the left button keeps dismissing.
        if(l!=null){
            btnLeft.setOnClickListener(l);
        }
    }

    /**
     * 设置右边按钮的监听
     * @param l
     */
    public void setMybtnRightOnClickListener(View.OnClickListener l){
        // The right button has no click listener until this is called with a non-null value.
        if(l!=null){
            btnRight.setOnClickListener(l);
        }
    }

    /**
     * 添加输入框的监听
     * @param textWatcher
     */
    public void addEditTextTextWatch(TextWatcher textWatcher){
       if(textWatcher!=null){
           inputEd.addTextChangedListener(textWatcher);
       }
    }


    /**
     * 设置左边按钮上的文字
     * @param s
     */
    public void setMybtnLeftText(String s){
        // Null or empty text keeps whatever text the layout or an earlier call set.
        if(s!=null&&!s.equals("")){
            btnLeft.setText(s);
        }
    }

    /**
     * 设置右边按钮上的文字
     * @param s
     */
    public void setMyRightText(String s){
        if(s!=null&&!s.equals("")){
            btnRight.setText(s);
        }
    }

    /**
     * 设置左边按钮的文字的颜色
     * @param id
     */
    public void setMybtnLeftTextColor(int id){
        // The id is a colour resource id, resolved through the stored context, not a raw colour
        // value.
        btnLeft.setTextColor(mContext.getResources().getColor(id));
    }

    /**
     * 设置右边按钮的文字的颜色
     * @param id
     */
    public void setMyRightTextColor(int id){
        btnRight.setTextColor(mContext.getResources().getColor(id));
    }


    /**
     * 设置标题
     * @param s
     */
    public void setMyTitle(String s){
        if(s!=null&&!s.equals("")){
            title.setText(s);
        }
    }

    /**
     * 设置内容
     * @param s
     */
    public void setMyMessage(String s){
        if(s!=null&&!s.equals("")){
            message.setText(s);
        }
    }

    /**
     * 设置内容(SpannableString)
     * @param s
     */
    public void setMyMessage(SpannableString s){
        if(s!=null&&!s.equals("")){
            message.setText(s);
        }
    }


    /**
     * 隐藏左边按钮和分割线
     */
    public void setMyLeftVisibilityGone(){
        // Both views go so that no divider is left next to the lone right button.
        btnLeft.setVisibility(View.GONE);
        llSplit.setVisibility(View.GONE);
    }

    /**
     * 隐藏内容
     */
    public void setMyMessageVisibilityGone(){
        message.setVisibility(View.GONE);
    }

    /**
     * 取得输入框的内容
     * @return
     */
    public String getEditTextContent(){
        return inputEd.getText().toString();
    }

    /**
     * 获得输入框焦点
     */
    public void getEditTextFocus(){
        inputEd.requestFocus();
    }

    /**
     * 清空输入框内容
     */
    public void clearEditTextContent(){
        // Setting text fires any TextWatcher added through addEditTextTextWatch.
        inputEd.setText("");
    }



    private void controlKeyboardLayout(final View root, final View scrollToView){
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener(){
                    @Override
                    public void onGlobalLayout() {
                        // For example, with a root view height of 1920 and a visible frame bottom
                        // of 1100, the covered height is 820. That marks the keyboard as shown. If
                        // scrollToView sits at window y 900 with height 400, the root scrolls by
                        // 900 + 400 - 1100 = 200, which moves its bottom up to the visible edge.
                        Rect rect = new Rect();
                        //获取root在窗体的可视区域
                        root.getWindowVisibleDisplayFrame(rect);
                        //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                        int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                        //若不可视区域高度大于100，则键盘显示
                        if (rootInvisibleHeight > 100) {
                            int[] location = new int[2];
                            //获取scrollToView在窗体的坐标
                            scrollToView.getLocationInWindow(location);
                            //计算root滚动高度，使scrollToView在可见区域的末尾
                            int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                            // A positive y scroll shifts the content upward. Scrolling back to 0
                            // restores the layout when the keyboard is hidden.
                            root.scrollTo(0, srollHeight);
                        } else {
                            //键盘隐藏
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }




}
