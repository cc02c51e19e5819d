/*
 * Base activity for the sign-up screens that turns agreement text in a TextView into tappable
 * links. setupAgreementLinks puts a link span on the first occurrence of the service string
 * resource inside the given text. It then appends a space and the privacy-policy string, which
 * carries a second span, and turns on link clicks. Each span's click opens the matching in-app
 * screen, either TermsOfServiceActivity or PrivacyPolicyActivity. onDestroy empties and releases
 * termsText when it is non-null.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.span.ClickableDataSpan;
import com.obvolio.radar.tv.span.ClickableTextSpan.OnSpanClickListener;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.me.PrivacyPolicyActivity;
import com.obvolio.radar.tv.ui.activity.me.TermsOfServiceActivity;

public class AgreementActivity extends BaseActivity {

    /**
     * Cleared and set to null in onDestroy whenever it holds a view.
     */
    protected TextView termsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The text must contain the R.string.service string, and only its first occurrence is linked;
     * for example, text "Agree to Terms" with service "Terms" gives index 9 and a span over 9..14.
     */
    protected void setupAgreementLinks(TextView textView, String text) {
        ClickableDataSpan termsSpan = new ClickableDataSpan(
                getResources().getColor(R.color.link_color),
                new OnSpanClickListener<ClickableDataSpan>() {
                    @Override
                    public void onClick(View widget, ClickableDataSpan span) {
                        Intent intent = new Intent(AgreementActivity.this.getApplication(), TermsOfServiceActivity.class);
                        // A failed launch is logged as a warning instead of crashing the click
                        // handler.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.w("URLSpan", "Activity was not found for intent, "
                                    + intent.toString());
                        }

                    }
                }
        );
        ClickableDataSpan privacySpan = new ClickableDataSpan(
                getResources().getColor(R.color.link_color),
                new OnSpanClickListener<ClickableDataSpan>() {
                    @Override
                    public void onClick(View widget, ClickableDataSpan span) {
                        Intent intent = new Intent(AgreementActivity.this.getApplication(), PrivacyPolicyActivity.class);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.w("URLSpan", "Activity was not found for intent, "
                                    + intent.toString());
                        }
                    }
                });
        termsSpan.setData("https://site.example/");
        SpannableStringBuilder serviceContent = new SpannableStringBuilder(text);
        String serviceLinkText = getString(R.string.service);
        int serviceLinkIndex = text.indexOf(serviceLinkText);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the link out of the
        // clickable range.
        serviceContent
                .setSpan(termsSpan, serviceLinkIndex,
                        serviceLinkIndex + serviceLinkText.length(),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpan.setData("https://site.example/");
        String privacyText = getString(R.string.privacy_policy);
        // The privacy text gets its own builder, so its span covers the whole string from 0 to its
        // length.
        SpannableStringBuilder privacyContent = new SpannableStringBuilder(
                privacyText);
        privacyContent
                .setSpan(privacySpan, 0,
                        privacyText.length(),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText replaces any earlier content, and append keeps the spans of the appended
        // builder, so the view ends up as service text, a space, then the privacy link.
        textView.setText(serviceContent);
        textView.append(" ");
        textView.append(privacyContent);
        // ClickableSpan taps are only delivered when LinkMovementMethod is installed; without it
        // the links render but do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A fully transparent highlight means a pressed link shows no background colour.
        textView.setHighlightColor(0x00000000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (termsText != null) {
            termsText.setText("");
            termsText = null;
        }
    }

}
