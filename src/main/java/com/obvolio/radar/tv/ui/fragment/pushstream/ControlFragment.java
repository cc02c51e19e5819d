package com.obvolio.radar.tv.ui.fragment.pushstream;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.location.googlelocate.model.LocationInfo;
import com.obvolio.radar.tv.service.share.ShareItemListener;
import com.obvolio.radar.tv.ui.activity.PushStreamActivity;
import com.obvolio.radar.tv.ui.view.ShareButton;

/**
 * Panel shown over the camera preview before going live: the live title, the place found by the
 * location lookup, the platform to share the live to, and the back and start buttons, whose clicks
 * go to the HideListener.
 */
public class ControlFragment extends Fragment implements View.OnClickListener {

    private EditText titleEdit;
    private TextView locationText;
    private View startButton;
    private ShareButton shareButton;
    private HideListener hideListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control, container, false);
        // These views are null until onCreateView has run, hence the null checks in the setters
        // below.
        titleEdit = (EditText) view.findViewById(R.id.control_title);
        locationText = (TextView) view.findViewById(R.id.control_location);
        startButton = view.findViewById(R.id.stream_begin);
        shareButton = (ShareButton) view.findViewById(R.id.control_share);
        view.findViewById(R.id.back).setOnClickListener(this);
        startButton.setOnClickListener(this);
        // A tap selects a platform or, on the selected one, clears the choice; the host shares to
        // the selected platform once the live has started.
        shareButton.setOnShareItemClickListener(new ShareItemListener() {
            @Override
            public void onShareItemClick(int item) {
                // In any other host activity, the chosen platform is not passed on.
                if (getActivity() instanceof PushStreamActivity) {
                    ((PushStreamActivity) getActivity()).setShareType(
                            shareButton.getSelectePlateform());
                }
            }
        });
        return view;
    }

    public void setHideListener(HideListener hideListener) {
        this.hideListener = hideListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are dropped.
        if (hideListener != null) {
            hideListener.onAction(v);
        }
    }

    /**
     * An empty string until the view exists.
     */
    public String getTitleText() {
        return titleEdit != null ? titleEdit.getText().toString() : "";
    }

    public void setStartEnabled(boolean enabled) {
        if (startButton != null) {
            startButton.setEnabled(enabled);
        }
    }

    /**
     * Shows "city, country" with the empty parts left out.
     */
    public void setLocation(LocationInfo info) {
        // A call before the view exists is dropped, not kept for later.
        if (locationText == null) {
            return;
        }
        StringBuilder place = new StringBuilder();
        // City "Lyon" and country "France" give "Lyon, France"; a country alone gives "France".
        // With both empty, the empty text is still made visible.
        if (!TextUtils.isEmpty(info.getCity())) {
            place.append(info.getCity());
        }
        if (!TextUtils.isEmpty(info.getCountryName())) {
            if (place.length() > 0) {
                place.append(", ");
            }
            place.append(info.getCountryName());
        }
        locationText.setText(place);
        locationText.setVisibility(View.VISIBLE);
    }

    public void onLocationFailed() {
        if (locationText != null) {
            // Hidden as GONE, so the line takes no space in the panel.
            locationText.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the clicks of the back and start buttons.
     */
    public interface HideListener {
        void onAction(View v);
    }
}
