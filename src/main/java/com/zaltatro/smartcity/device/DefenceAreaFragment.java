/*
 * Renders one defence area card inside the ViewPager built by DefenceAreaActivity. newInstance
 * stores the page number, the total count text, the area and its building in the fragment's
 * arguments. onCreateView reads them back to fill the name, code, duty person, phone, building and
 * company fields and the page counter. Two buttons start other screens for this area: one opens
 * the plan picture viewer with the area's picture, the other opens the device list with the area
 * id.
 */
package com.zaltatro.smartcity.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.entity.Building;
import com.zaltatro.smartcity.entity.DefenceArea;
import com.zaltatro.smartcity.fragment.PingmiantuActivity;

public class DefenceAreaFragment extends Fragment {
    public static Fragment newInstance(int pageIndex, String totalNum, DefenceArea defenceArea, Building building) {
        // The framework restores the arguments Bundle when it recreates a fragment, so the view is
        // built only from what is packed here.
        Bundle args = new Bundle();
        args.putString("totalNum", totalNum);
        args.putInt("key", pageIndex);
        args.putSerializable("defenceArea", defenceArea);
        args.putSerializable("building", building);
        DefenceAreaFragment fragment = new DefenceAreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_defence_area, container, false);
        TextView fq_name = (TextView) view.findViewById(R.id.fq_name);
        TextView fq_no = (TextView) view.findViewById(R.id.fq_no);
        TextView fq_fzr = (TextView) view.findViewById(R.id.fq_fzr);
        TextView fq_rzedh = (TextView) view.findViewById(R.id.fq_rzedh);
        TextView fq_building = (TextView) view.findViewById(R.id.fq_building);
        TextView fq_company = (TextView) view.findViewById(R.id.fq_company);
        Button building_img_btn = (Button) view.findViewById(R.id.building_img_btn);
        // Both the building and the area argument must be present; each is dereferenced below
        // without a null check.
        Building building = (Building) this.getArguments().get("building");
        final DefenceArea defenceAreaItem = (DefenceArea) this.getArguments().get("defenceArea");
        fq_name.setText(defenceAreaItem.getName());
        fq_no.setText(defenceAreaItem.getCode());
        fq_fzr.setText(defenceAreaItem.getDutyPerson());
        fq_rzedh.setText(defenceAreaItem.getDutyPhone());
        fq_building.setText(building.getBuildingName());
        fq_company.setText(building.getCompany());
        building_img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched through the fragment's startActivity, so the host activity starts the
                // viewer.
                Intent intent = new Intent(Cache.getContext(), PingmiantuActivity.class);
                intent.putExtra("areaPicture", defenceAreaItem.getAreaPicture());
                startActivity(intent);
            }
        });
        TextView index = (TextView) view.findViewById(R.id.index);
        Button devices_btn = (Button) view.findViewById(R.id.devices_btn);
        devices_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Cache.getContext(), DeviceActivity.class);
                intent.putExtra("defenceAreaId", defenceAreaItem.getId());
                // Starts a copy of the prepared intent, which carries the defenceAreaId extra.
                startActivity(new Intent(intent));
            }
        });
        // Falls back to 0 if the key is missing; with page 2 and totalNum 5 the counter reads 2/5.
        int pageIndex = this.getArguments().getInt("key", 0);
        String totalNum = (String) this.getArguments().get("totalNum");
        index.setText(pageIndex + "/" + totalNum);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Adds nothing beyond the default behavior; all view setup happens in onCreateView.
        super.onViewCreated(view, savedInstanceState);
    }
}
