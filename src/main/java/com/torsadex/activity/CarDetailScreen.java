/*
 * Shows the car currently selected in ServiceManager (image, year, brand, model, trim and VIN) and
 * routes taps to booking a service, viewing service history, or the car health report. onCreate
 * reads the selected car from the shared ServiceManager, fills the views, stores its trim id, and
 * only then attaches the click listener, so every click sees that id. The history and health
 * screens receive the id as the "CAR_TRIM_ID" extra, while the booking screen gets a flag saying
 * it was opened from here.
 */
package com.torsadex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.torsadex.R;
import com.torsadex.activity.service.ServiceReview;
import com.torsadex.bean.CarInfoRawItem;
import com.torsadex.manager.ServiceManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class CarDetailScreen extends AppCompatActivity
{

    /**
     * Extra key set to true when the booking screen is opened from this screen, so that screen can
     * tell where it was launched from.
     */
    public static final String FROM_CAR_DETAIL = "from_car_detail";

    /**
     * Trim id of the selected car, copied in onCreate and passed on to the history and health
     * screens.
     */
    private int carTrimId;
    private TextView tv_header;
    private TextView tv_car_YBM;
    private TextView tv_car_vin;
    private TextView tv_car_trim;

    private ImageView imageView_back, imageView_car_brand;

    private LinearLayout ll_book;
    private LinearLayout ll_history;
    private LinearLayout ll_car_health;

    /**
     * One listener shared by the back arrow and the three action rows, choosing the action by the
     * tapped view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.ll_book:
                    // Clears the shared booking state before a new booking starts, so choices from
                    // an earlier booking don't carry into this one.
                    ServiceManager.get().reset();
                    Intent book = new Intent(CarDetailScreen.this, ServiceReview.class);
                    book.putExtra(FROM_CAR_DETAIL, true);
                    // Started for a result with request code 111, so the result comes back tagged
                    // with that code.
                    startActivityForResult(book, 111);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
                case R.id.ll_history:
                    Intent intent = new Intent(CarDetailScreen.this, ServiceHistory.class);
                    intent.putExtra("CAR_TRIM_ID", carTrimId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
                case R.id.ll_car_health:
                    Intent mainIntent = new Intent(CarDetailScreen.this, CarHealthReport.class);
                    mainIntent.putExtra("CAR_TRIM_ID", carTrimId);
                    startActivity(mainIntent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
                case R.id.imageView_back:
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the context with ViewPump so its inflation interceptors apply to every view this
        // screen inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail_screen);
        initView();
        tv_header.setText(R.string.car_detail);

        // A car must already be selected in ServiceManager before this screen opens, since the
        // rest of onCreate reads every value from this object.
        CarInfoRawItem carInfoRawItem = ServiceManager.get().getSelectedCarModel();

        Glide.with(CarDetailScreen.this)
                .load(carInfoRawItem.getCar_image())
                .dontAnimate()
                .into(imageView_car_brand);
        tv_car_YBM.setText(carInfoRawItem.getCar_year() + " " + carInfoRawItem.getCar_Brand() + " " + carInfoRawItem.getCar_model());
        tv_car_trim.setText(carInfoRawItem.getCar_trim());

        // Falls back to the "not available" text when the VIN is null or empty; either value is
        // then put into the car_vin format string.
        String vin = !TextUtils.isEmpty(carInfoRawItem.getCar_Vin()) ? carInfoRawItem.getCar_Vin() : getString(R.string.not_available);
        tv_car_vin.setText(String.format(getString(R.string.car_vin), vin));

        carTrimId = carInfoRawItem.getCar_trim_id();

        imageView_back.setOnClickListener(clickListener);
        ll_book.setOnClickListener(clickListener);
        ll_history.setOnClickListener(clickListener);
        ll_car_health.setOnClickListener(clickListener);
    }


    private void initView()
    {
        imageView_back = findViewById(R.id.imageView_back);
        imageView_car_brand = findViewById(R.id.imageView_car_brand);
        tv_header = findViewById(R.id.tv_header);
        tv_car_YBM = findViewById(R.id.tv_car_YBM);
        tv_car_vin = findViewById(R.id.tv_car_vin);
        tv_car_trim = findViewById(R.id.tv_car_trim);
        ll_book = findViewById(R.id.ll_book);
        ll_history = findViewById(R.id.ll_history);
        ll_car_health = findViewById(R.id.ll_car_health);
    }

    @Override
    public void onBackPressed()
    {
        // Ends with the same right-slide exit animation as the back arrow.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
