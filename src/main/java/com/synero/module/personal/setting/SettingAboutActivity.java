package com.synero.module.personal.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

public class SettingAboutActivity extends BaseWiseActivity {
    private TextView text_versionname,text_web,text_kefu,gzh_text,note_text,focus_gzh_text;
    private ImageView iv_weixin;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_about_activity);
        setTitleView("关于我们");
        text_versionname = (TextView)findViewById(R.id.text_versionname);
        text_web = (TextView)findViewById(R.id.text_web);
        text_kefu = (TextView)findViewById(R.id.text_kefu);
        iv_weixin = (ImageView)findViewById(R.id.iv_weixin);
        gzh_text = (TextView)findViewById(R.id.gzh_text);
        focus_gzh_text = (TextView)findViewById(R.id.focus_gzh_text);
        note_text = (TextView)findViewById(R.id.note_text);
        text_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Intent.ACTION_VIEW);
                // The URL is read from config at click time, not taken from the label text.
                it.setData(Uri.parse(AppCenter.INSTANCE.appConfig().getAboutUrl()));
                startActivity(it);
            }
        });
        text_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only pre-fills the dialer and the user still places the call, so no
                // call permission is needed.
                Uri uri = Uri.parse("tel:" + AppCenter.INSTANCE.appConfig().getAboutTel());
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
            }
        });
        iv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        // For version name 3.2 and build 40, the label ends in V3.2(40).
        setText(text_versionname, "当前版本：V" + AppCenter.INSTANCE.appVersionName() + "(" + AppCenter.INSTANCE.appBuild() + ")");
        setText(text_web, Html.fromHtml("<u>" + AppCenter.INSTANCE.appConfig().getAboutUrl().replace("http://", "").replace("https://", "") + "</u>"));
        setText(text_kefu, AppCenter.INSTANCE.appConfig().getAboutTel());
        setText(gzh_text, AppCenter.INSTANCE.appName() + "公众号");
        setText(focus_gzh_text,"关注"+ AppCenter.INSTANCE.appName() + "公众号");
        setText(note_text, AppCenter.INSTANCE.appConfig().getAboutCopyright());
    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }
}
