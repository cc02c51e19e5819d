/*
 * Shows the final screen after an email or phone verification, saying which one succeeded, with a
 * contact line below. createIntent stores the type under the "type" key, and initTipView, called
 * from onCreate, builds the same clickable contact text as the verification screens and picks the
 * message from that type.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.span.ClickableDataSpan;
import com.obvolio.radar.tv.span.ClickableTextSpan;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

public class VerifySuccessActivity extends BaseActivity {

    /**
     * Extra key shared by createIntent and the lookup in initTipView.
     */
    private static final String VERIFY_TYPE = "type";

    public static Intent createIntent(Context context, int type) {
        return new Intent(context, VerifySuccessActivity.class).putExtra(VERIFY_TYPE, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_success);
        initTipView();
    }

    @Override
    public void initTipView() {
        super.initTipView();
        NavigationView navView = findViewById(R.id.navigation);
        navView.setTitle(getResources().getString(R.string.account_settings));
        TextView contactView = findViewById(R.id.tv_contact);
        ClickableDataSpan span = new ClickableDataSpan(getResources().
                getColor(R.color.link_text_color), new ClickableTextSpan.OnSpanClickListener<ClickableDataSpan>() {
            @Override
            public void onClick(View view, ClickableDataSpan data) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                String s[] = {"accounts@support.example"};
                intent.setType("text/plain"); // mail format
                intent.putExtra(Intent.EXTRA_EMAIL, s); // recipient
                startActivity(Intent.createChooser(intent, "Choose Email Client"));
            }
        });
        String tip = "Any issues, please contact ";
        String data = "accounts@support.example";
        SpannableStringBuilder dataBuilder = new SpannableStringBuilder(tip + data);
        // The span runs from the end of the prefix to the end of the text, so only the address is
        // clickable.
        dataBuilder.setSpan(span, tip.length(), tip.length() + data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contactView.setText(dataBuilder);
        // LinkMovementMethod routes taps on the text to the span.
        contactView.setMovementMethod(LinkMovementMethod.getInstance());
        contactView.setHighlightColor(Color.TRANSPARENT);

        TextView typeView = findViewById(R.id.tv_type);
        // 1 = email, anything else = mobile
        int type = getIntent().getIntExtra(VERIFY_TYPE, 1);

        // A missing extra falls back to 1 and shows the email text; any other value, such as the 2
        // the phone screen sends, shows the mobile text.
        if (type == 1) {
            typeView.setText("Congrats! Your email has been verified.");
        } else {
            typeView.setText("Congrats! Your mobile has been verified.");
        }
    }
}
