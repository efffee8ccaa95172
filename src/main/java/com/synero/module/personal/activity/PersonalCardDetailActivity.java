/*
 * Loads one card using the item_id extra and fills the screen with its title, validity period and
 * usage note. It then shows the redemption value either as text or as a QR code. The card_type in
 * the response picks the branch: types 1 and 2 show the amount with a currency suffix, type 3
 * shows card_code as text, and type 4 encodes card_code into a 600 by 600 QR bitmap. Tapping the
 * detail row opens a usage screen with the card's detail text. onCreate must read the intent and
 * find the views before the request, because the callback writes straight into those views.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CardDetailBean;
import com.synero.module.personal.http.HttpPersonalService;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class PersonalCardDetailActivity extends BaseWiseActivity {

    private TextView tv_card_title;
    private TextView tv_card_time;
    private TextView tv_card_redeemCode;
    private TextView tv_card_illustrate;
    private ImageView tv_card_img;
    private String item_id;
    private RelativeLayout rl_card_detail;

    /**
     * Width and height of the QR bitmap in pixels. At 600 by 600, the pixel array has 360,000
     * entries.
     */
    private int QR_WIDTH =600;
    private int QR_HEIGHT=600;
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_card_detail);
        setTitleView("卡券详情");
        getDataForIntent();
        findView();
        getCardDetail(item_id);
    }

    public void getDataForIntent() {
        // Null when the caller set no such extra. The value is passed to the request as it is.
        item_id = getIntent().getStringExtra("item_id");
    }

    private void findView() {
        tv_card_title = (TextView) findViewById(R.id.tv_card_title);
        tv_card_time = (TextView) findViewById(R.id.tv_card_time);
        tv_card_redeemCode = (TextView) findViewById(R.id.tv_card_redeemCode);
        tv_card_illustrate = (TextView) findViewById(R.id.tv_card_illustrate);
        tv_card_img = (ImageView) findViewById(R.id.tv_card_img);
        rl_card_detail = (RelativeLayout) findViewById(R.id.rl_card_detail);
    }
    private void getCardDetail(String item_id) {
        showDialog();
        service.getCardDetail(TAG, item_id, new CallBack<CardDetailBean>() {
            @Override
            public void onSuccess(CardDetailBean result) {
                // reduce_cost arrives in hundredths and is replaced with a two-decimal string
                // before display. For example, 999 becomes 9.99.
                result.reduce_cost = new DecimalFormat( "#0.00" ).format(Double.parseDouble(result.reduce_cost)/100);
                setTextTitle(result.title);
                setTextTime(result.begin_time, result.end_time);
                // The listener keeps this response's detail text, so each load binds the row to
                // the latest card.
                setOnClickDetail(result.detail);
                // A card_type outside 1 to 4 matches no case, so the note and code views keep
                // their layout state.
                switch (result.card_type) {
                    case "1":
                        setTextIllustrate("满足条件后支付时自动抵扣");
                        setTextRedeemCode(result.reduce_cost + "元");
                        break;
                    case "2":
                        setTextIllustrate("满足条件后支付时直接使用");
                        setTextRedeemCode(result.reduce_cost + "元");
                        break;
                    case "3":
                        setTextIllustrate("使用时向示例平台工作人员出示此兑换码");
                        setTextRedeemCode(result.card_code);
                        break;
                    case "4":
                        setTextIllustrate("使用时向工作人员出示此电子券");
                        setImgRedeemCode(result.card_code); // 二维码
                        break;
                }
                // The dialog is dismissed only after all the views are filled.
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // On failure the views keep their layout defaults and no message is shown.
                dismissDialog();
            }
        });
    }

    private void setTextIllustrate(String illustrate) {
        tv_card_illustrate.setText(illustrate);
    }

    private void setTextTitle(String title) {
        tv_card_title.setText(title);
    }

    private void setTextTime(String begin_time, String end_time) {
        tv_card_time.setText("有效期: " + begin_time + " ~ " + end_time);
    }

    /**
     * The text and the image are shown one at a time: showing one hides the other, so the card
     * type decides which one stays visible.
     */
    private void setTextRedeemCode(String redeemCode) {
        tv_card_img.setVisibility(View.GONE);
        tv_card_redeemCode.setVisibility(View.VISIBLE);
        tv_card_redeemCode.setText(redeemCode);
    }
    private void setImgRedeemCode(String redeemCode) {
        tv_card_img.setVisibility(View.VISIBLE);
        tv_card_redeemCode.setVisibility(View.GONE);
        // An empty code leaves the image view visible but gives it no new bitmap, because
        // createQRImage returns early.
        createQRImage(redeemCode, tv_card_img);
    }

    private void setOnClickDetail(final String detail) {
        rl_card_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), PersonalCardUseDetailActivity.class).putExtra("CardUseDetail",detail));
            }
        });
    }

    /**
     * 生成二维码
     * @param uid 要编码的内容
     * @param sweepIV 显示的二维码图片容器
     */
    public  void createQRImage(String uid, ImageView sweepIV)
    {
        try {
            //判断内容合法性
            if (uid == null || "".equals(uid) || uid.length() < 1)
            {
                return;
            }
             Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(uid,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,hst);

            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++)
            {
                for (int x = 0; x < QR_WIDTH; x++)
                {
                    // Set modules become opaque black and the rest opaque white. The value for (x,
                    // y) goes to index y * width + x, so x 5, y 2 gives 1205.
                    if (matrix.get(x, y))
                    {
                        pixels[y * QR_WIDTH + x] = 0xff000000;

                    }
                    else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);


            // The stride equals the width because each row of the array is exactly one row of the
            // bitmap.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            //显示到一个ImageView上面
            sweepIV.setImageBitmap(bitmap);

        }catch (WriterException e) {
            // An encoding failure is only logged, and the image view keeps whatever it showed
            // before.
            e.printStackTrace();
        }
    }
}
