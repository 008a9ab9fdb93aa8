/*
 * Shows one device received as a serialized "device" extra: its identifying and service fields,
 * then either the electric readings panel or the pressure readings panel, never both. All work
 * happens once in onCreate, and the back view just finishes the activity.
 */
package com.zaltatro.smartcity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.entity.Device;
import com.zaltatro.smartcity.ui.MyActivity;

public class DeviceDetailActivity extends MyActivity implements View.OnClickListener {

    private TextView xlh, type, status, company, phone, xhz, productType, repairPerson, t1, t2, t3, t4, va, vb, vc, ia, ib, ic, p, pup, pdown;
    private View eview, pview;
    private View back;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail);
        // The device must be non-null and have non-null electric and pressure objects;
        // DeviceActivity starts this screen only when both exist.
        device = (Device) getIntent().getSerializableExtra("device");
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        eview = findViewById(R.id.eview);
        pview = findViewById(R.id.pview);
        xlh = (TextView) findViewById(R.id.xlh);
        type = (TextView) findViewById(R.id.type);
        status = (TextView) findViewById(R.id.status);
        company = (TextView) findViewById(R.id.company);
        phone = (TextView) findViewById(R.id.phone);
        xhz = (TextView) findViewById(R.id.xhz);
        productType = findViewById(R.id.product_type);
        repairPerson = findViewById(R.id.repair_person);

        xlh.setText(device.getSerialNumber());
        type.setText(device.getSysTypeStr());
        // The status code is turned into display text through the MyApplication.deviceStatus
        // lookup.
        status.setText(MyApplication.deviceStatus.get(device.getStatus()));
        company.setText(device.getRepairCompany());
        phone.setText(device.getPhone());
        // If the getter returns an int, setText would take it as a string resource id;
        // String.valueOf passes it as text instead.
        xhz.setText(String.valueOf(device.getSignalValue()));
        productType.setText(device.getProductTypeStr());
        repairPerson.setText(device.getRepairPerson());
        // "-" marks a missing electric reading; then the pressure readings are shown
        if (!"-".equals(device.getAppElectricTableVo().getCurrentA())) {
            // Only the chosen panel's text views are looked up, so the other panel's fields stay
            // null and must not be used outside this branch.
            eview.setVisibility(View.VISIBLE);
            t1 = findViewById(R.id.t1);
            t2 = findViewById(R.id.t2);
            t3 = findViewById(R.id.t3);
            t4 = findViewById(R.id.t4);
            va = findViewById(R.id.va);
            vb = findViewById(R.id.vb);
            vc = findViewById(R.id.vc);
            ia = findViewById(R.id.ia);
            ib = findViewById(R.id.ib);
            ic = findViewById(R.id.ic);
            t1.setText(device.getAppElectricTableVo().getTemperature1());
            t2.setText(device.getAppElectricTableVo().getTemperature2());
            t3.setText(device.getAppElectricTableVo().getTemperature3());
            t4.setText(device.getAppElectricTableVo().getTemperature4());
            va.setText(device.getAppElectricTableVo().getVoltageA());
            vb.setText(device.getAppElectricTableVo().getVoltageB());
            vc.setText(device.getAppElectricTableVo().getVoltageC());
            ia.setText(device.getAppElectricTableVo().getCurrentA());
            ib.setText(device.getAppElectricTableVo().getCurrentB());
            ic.setText(device.getAppElectricTableVo().getCurrentC());
        }
        else {
            // Reached when current A is "-"; the list screen's guard then ensures the pressure
            // value is not "-", so this panel has a real reading.
            pview.setVisibility(View.VISIBLE);
            p = findViewById(R.id.p);
            pup = findViewById(R.id.pup);
            pdown = findViewById(R.id.pdown);
            p.setText(device.getAppPressureTableVo().getPressure());
            pup.setText(device.getAppPressureTableVo().getUpperPressureLimit());
            pdown.setText(device.getAppPressureTableVo().getLowerPressureLimit());
        }
    }


    @Override
    public void onClick(View view) {
        // Only the back view is registered with this listener, so any click on it closes the
        // screen.
        if (view.getId() == R.id.back)
            finish();
    }
}
