/*
 * Lets the user turn the temperature alarm and its sound on or off, and pick high and low alarm
 * thresholds with two seek bars. onCreate reads the saved switches, units and thresholds from
 * SPInfraredTemp. It converts the thresholds into the current display unit and shifts them by a
 * tolerance so that negative temperatures fit on a seek bar that starts at zero. Switch clicks
 * toggle and save their flags at once, while thresholds are saved and sent through
 * HpInfraredTempBleDeviceData only when a drag ends. The low bar's maximum follows the high
 * threshold, so the low value cannot go above it.
 */
package zalvotia.net.moduleinfraredtemp.Activity;

import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils;
import zalvotia.net.moduleinfraredtemp.Ble.HpInfraredTempBleDeviceData;
import zalvotia.net.moduleinfraredtemp.R;
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

/**
 * Desc:告警界面
 */

public class AlarmActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private TextView mTvtitle;
    private Switch sw_alarm, sw_alarm_sound;
    private TextView tv_alarm, tv_alarm_sound,tv_alarmH,tv_alarmL;
    private SeekBar sb_alarmH,sb_alarmL;
    private Boolean isWarm;//告警开启
    private Boolean isWarmSound;//告警音开启
    private int mTempUnit;//储存的温度单位
    private int warmUnit;//告警界面的温度单位
    private int warmH,warmL;//告警界面起始的温度
    private int tolerance;//偏差的数值


    /**
     * Wraps the base context with the language id stored in SP, so resources load in the chosen
     * language before any view is built.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrare_temp_alarm);
        mToolbar = (Toolbar) findViewById(R.id.tb_public_title);
        mTvtitle = (TextView) findViewById(R.id.tv_public_title);
        sw_alarm = (Switch) findViewById(R.id.sw_alarm);
        sw_alarm_sound = (Switch) findViewById(R.id.sw_alarm_sound);
        tv_alarm = (TextView) findViewById(R.id.tv_alarm);
        tv_alarm_sound = (TextView) findViewById(R.id.tv_alarm_sound);
        tv_alarmH = (TextView) findViewById(R.id.tv_alarmH);
        tv_alarmL = (TextView) findViewById(R.id.tv_alarmL);
        sb_alarmH = (SeekBar) findViewById(R.id.sb_alarmH);
        sb_alarmL = (SeekBar) findViewById(R.id.sb_alarmL);
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(getResources().getColor(R.color.public_white));
            if (mToolbar.getMenu().findItem(R.id.img_public_right)!=null)
                mToolbar.getMenu().findItem(R.id.img_public_right).setVisible(true);
            mToolbar.setNavigationIcon(R.drawable.back);
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }
        mTvtitle.setText(getResources().getString(R.string.hp_infrared_temp_alarm_set));
        /**获取保存的数据*/
        isWarm = SPInfraredTemp.Companion.getInstance().isOpenWarmStatus();
        isWarmSound = SPInfraredTemp.Companion.getInstance().isOpenWarmSoundStatus();
        mTempUnit = SPInfraredTemp.Companion.getInstance().getTempUnit();
        warmUnit = SPInfraredTemp.Companion.getInstance().getWarmTempUnit();
        /**根据保存的信息进行初始化*/
        if (mTempUnit == 0){
            //摄氏度
            tolerance = 50;
            // Celsius: progress 0..1850 with an offset of 50 covers -50 to 1800 degrees.
            sb_alarmH.setMax(1850);
        }else {
            //华氏度
            tolerance = 58;
            // Fahrenheit: progress 0..3330 with an offset of 58 covers -58 to 3272 degrees.
            sb_alarmH.setMax(3330);
        }

        /**getWarmH()是按照warmUnit来的，换算成当前单位mTempUnit后加上【tolerance】作为进度，显示时需要减去【tolerance】*/
        warmH = (int) BleDataCmdUtils.UnitConversion(SPInfraredTemp.Companion.getInstance().getWarmH(),warmUnit,mTempUnit)+tolerance;
        warmL = (int) BleDataCmdUtils.UnitConversion(SPInfraredTemp.Companion.getInstance().getWarmL(),warmUnit,mTempUnit)+tolerance;
        // The low bar's maximum is set before its progress, so a stored low above the high
        // threshold is clamped down to it.
        sb_alarmL.setMax(warmH);
        sw_alarm.setChecked(isWarm);
        // When the alarm is off, the sound switch shows unchecked but isWarmSound keeps its saved
        // value, and that value is restored when the alarm is turned back on.
        if (isWarm){
            sw_alarm_sound.setChecked(isWarmSound);
        }else {
            sb_alarmL.setEnabled(false);
            sb_alarmH.setEnabled(false);
            tv_alarm_sound.setEnabled(false);
            sw_alarm_sound.setChecked(false);
        }
        // Labels subtract the offset again so they show real temperatures; for example, progress
        // 150 in Celsius shows 100.
        tv_alarmH.setText(getResources().getString(R.string.hp_infrared_temp_temp_unit_alarm,(warmH-tolerance)+"", BleDataCmdUtils.UnitStr(mTempUnit)));
        tv_alarmL.setText(getResources().getString(R.string.hp_infrared_temp_temp_unit_alarm,(warmL-tolerance)+"", BleDataCmdUtils.UnitStr(mTempUnit)));
        // Progress is set before the listeners are attached, so these calls save and send nothing.
        sb_alarmH.setProgress(warmH);
        sb_alarmL.setProgress(warmL);
        hpInfraredTempBleDeviceData=HpInfraredTempBleDeviceData.getInstance();
        // Clicks on the text row toggle the switch. The bars and the sound row are disabled while
        // the alarm is off, and a disabled view gets no clicks or drags.
        tv_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //按钮状态改变
                isWarm = !isWarm;
                sw_alarm.setChecked(isWarm);
                if (!isWarm){
                    tv_alarm_sound.setEnabled(false);
                    sw_alarm_sound.setChecked(false);
                    sb_alarmL.setEnabled(false);
                    sb_alarmH.setEnabled(false);
                }else {
                    sb_alarmL.setEnabled(true);
                    sb_alarmH.setEnabled(true);
                    tv_alarm_sound.setEnabled(true);
                    sw_alarm_sound.setChecked(isWarmSound);
                }
                // Only the alarm flag is saved here; the saved sound flag is left as it was.
                SPInfraredTemp.Companion.getInstance().saveWarmStatus(isWarm);
            }
        });
        tv_alarm_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //按钮状态改变
                isWarmSound = !isWarmSound;
                sw_alarm_sound.setChecked(isWarmSound);
                SPInfraredTemp.Companion.getInstance().saveWarmSoundStatus(isWarmSound);
            }
        });
        sb_alarmH.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // While the user drags, only the field and label change; nothing is saved or sent
                // until the touch ends.
                warmH = i-tolerance;
                tv_alarmH.setText(getResources().getString(R.string.hp_infrared_temp_temp_unit_alarm,(warmH)+"", BleDataCmdUtils.UnitStr(mTempUnit)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                warmH = sb_alarmH.getProgress()-tolerance;
                // The high value is saved in the current unit and the alarm unit is set to match,
                // so the next onCreate converts from this unit.
                SPInfraredTemp.Companion.getInstance().saveWarmH(warmH);
                SPInfraredTemp.Companion.getInstance().saveWarmTempUnit(mTempUnit);
                // Capping the low bar at the new high keeps low <= high. If the low progress was
                // above the cap, the getProgress call below returns the clamped value.
                sb_alarmL.setMax(warmH+tolerance);
                warmL = sb_alarmL.getProgress()-tolerance;
                // Sends both thresholds with sign flags where 1 means negative: a high of -10
                // gives flag 1, a high of 0 gives 0. The send is skipped when there is no device
                // data instance.
                if (hpInfraredTempBleDeviceData!=null)
                    hpInfraredTempBleDeviceData.sendData(BleDataCmdUtils.setWarm(mTempUnit, warmH>=0?0:1, warmL<0?1:0, warmH, warmL));
            }
        });
        sb_alarmL.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                warmL = i-tolerance;
                tv_alarmL.setText(getResources().getString(R.string.hp_infrared_temp_temp_unit_alarm,(warmL)+"", BleDataCmdUtils.UnitStr(mTempUnit)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same save-and-send as the high bar, but the high value is re-read from its bar
                // so the command carries both current thresholds. The high bar's range is not
                // changed here.
                warmL = sb_alarmL.getProgress()-tolerance;
                SPInfraredTemp.Companion.getInstance().saveWarmL(warmL);
                SPInfraredTemp.Companion.getInstance().saveWarmTempUnit(mTempUnit);
                warmH = sb_alarmH.getProgress()-tolerance;
                if (hpInfraredTempBleDeviceData!=null)
                    hpInfraredTempBleDeviceData.sendData(BleDataCmdUtils.setWarm(mTempUnit, warmH>=0?0:1, warmL<0?1:0, warmH, warmL));
            }
        });
    }

    /**
     * Channel used to push new thresholds; it is assigned in onCreate before any listener can
     * fire.
     */
    private HpInfraredTempBleDeviceData hpInfraredTempBleDeviceData;

    /**
     * Only the toolbar back arrow closes the screen, yet every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

}
