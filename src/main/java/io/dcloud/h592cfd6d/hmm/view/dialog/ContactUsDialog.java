/*
 * Shows a fixed-width floating card whose phone and e-mail rows are filled by a network request
 * sent each time show() runs. init() builds the views, sets labels through switchLanguage and
 * hides both rows. loadContacts then reveals only the rows whose values came back non-empty, or
 * puts a network-error message in the message line. A row click reads the text in that row's
 * TextView and passes an intent to startIntent, which catches ActivityNotFoundException. The
 * request carries no api-token header.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;

/**
 * "Contact us" card, shown from the sign-up and partner login screens, so it works without a
 * token. It loads the service contacts from API_CONTACT_US (GET, param type: 0 for the app's own
 * service desk, otherwise the partner type chosen on the partner screen, 1 = WSE) and shows the
 * phone and e-mail of data; tapping one opens the dialler or the mail app.
 */
public class ContactUsDialog extends Dialog {

    private Context context;
    /**
     * Sent unchanged as the type query parameter.
     */
    private int type;
    /**
     * Set in switchLanguage and read again when the load result arrives, so later texts use the
     * language read at construction.
     */
    private int lang;
    private TextView tv_contact_us_title;
    private TextView tv_contact_us_msg;
    private LinearLayout ll_contact_us_phone;
    private TextView tv_contact_us_phone_label;
    private TextView tv_contact_us_phone;
    private LinearLayout ll_contact_us_email;
    private TextView tv_contact_us_email_label;
    private TextView tv_contact_us_email;
    private TextView tv_contact_us_close;

    /**
     * init runs here, so every view and listener exists before show() can start a load.
     */
    protected ContactUsDialog(Context context, int type) {
        super(context, R.style.VersionDetectionDialog);
        this.context = context;
        this.type = type;
        init();
    }

    /**
     * create builds a new dialog on each call, passing along the type held here.
     */
    public static class Builder {
        private Context context;
        /**
         * 0, the app's own service desk, unless setType says otherwise.
         */
        private int type = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public ContactUsDialog create() {
            return new ContactUsDialog(context, type);
        }
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_contact_us, null);
        tv_contact_us_title = view.findViewById(R.id.tv_contact_us_title);
        tv_contact_us_msg = view.findViewById(R.id.tv_contact_us_msg);
        ll_contact_us_phone = view.findViewById(R.id.ll_contact_us_phone);
        tv_contact_us_phone_label = view.findViewById(R.id.tv_contact_us_phone_label);
        tv_contact_us_phone = view.findViewById(R.id.tv_contact_us_phone);
        ll_contact_us_email = view.findViewById(R.id.ll_contact_us_email);
        tv_contact_us_email_label = view.findViewById(R.id.tv_contact_us_email_label);
        tv_contact_us_email = view.findViewById(R.id.tv_contact_us_email);
        tv_contact_us_close = view.findViewById(R.id.tv_contact_us_close);
        // Runs before the loading text is set, because it assigns lang, which that line reads.
        switchLanguage();

        // Both rows stay hidden until the contacts have loaded.
        ll_contact_us_phone.setVisibility(View.GONE);
        ll_contact_us_email.setVisibility(View.GONE);
        tv_contact_us_msg.setText(getString(lang == Constants.LANGUAGE_EN ? R.string.contact_us_loading_en : R.string.contact_us_loading));

        ll_contact_us_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the row's TextView at tap time, so it is whatever the
                // last successful load put there. ACTION_DIAL opens the dialler with the number
                // filled in but does not place the call.
                startIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_contact_us_phone.getText().toString().trim())));
            }
        });
        ll_contact_us_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI is matched by mail apps. If none is installed,
                // startIntent catches the exception and nothing visible happens.
                startIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + tv_contact_us_email.getText().toString().trim())));
            }
        });
        tv_contact_us_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The card keeps its 300dp width inside the floating window.
        setContentView(view, new ViewGroup.LayoutParams(DisplayUtils.dp2px(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap outside the card also closes it, besides the close button.
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.contactUs_Animation);
    }

    private void switchLanguage() {
        lang = SPUtils.getLang();
        boolean en = lang == Constants.LANGUAGE_EN;
        tv_contact_us_title.setText(getString(en ? R.string.login_tv_contactUs_en : R.string.login_tv_contactUs));
        tv_contact_us_phone_label.setText(getString(en ? R.string.contact_us_phone_en : R.string.contact_us_phone));
        tv_contact_us_email_label.setText(getString(en ? R.string.contact_us_email_en : R.string.contact_us_email));
        tv_contact_us_close.setText(getString(en ? R.string.contact_us_close_en : R.string.contact_us_close));
    }

    @Override
    public void show() {
        // super.show() comes first so the card is visible with its loading text while the request
        // runs. Each show() sends another request.
        super.show();
        loadContacts();
    }

    private void loadContacts() {
        OkGo.<String>get(Constants.API_CONTACT_US)
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A reply that fails the status check takes the onError path, so the
                        // network-error text is shown.
                        if (!SystemUtil.getStatus(response.body())) {
                            onError(response);
                            return;
                        }
                        String phone = "";
                        String email = "";
                        try {
                            // The string SystemUtil.getJsData returns from the body is parsed as a
                            // JSON object. A JSONException leaves phone and email empty, and the
                            // check below then treats that as a failure.
                            JSONObject data = new JSONObject(SystemUtil.getJsData(response.body()));
                            phone = data.optString("phone", "");
                            email = data.optString("email", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The load counts as failed only when both values are empty. For example,
                        // an empty phone with an e-mail present shows only the e-mail row.
                        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
                            onError(response);
                            return;
                        }
                        tv_contact_us_msg.setText(getString(lang == Constants.LANGUAGE_EN ? R.string.contact_us_intro_en : R.string.contact_us_intro));
                        tv_contact_us_phone.setText(phone);
                        tv_contact_us_email.setText(email);
                        ll_contact_us_phone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
                        ll_contact_us_email.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The rows stay hidden here because only onSuccess ever makes them
                        // visible. super.onError runs the library's own handling first.
                        tv_contact_us_msg.setText(getString(lang == Constants.LANGUAGE_EN ? R.string.net_error_en : R.string.net_error));
                    }
                });
    }

    private void startIntent(Intent intent) {
        try {
            // Only ActivityNotFoundException is caught, and the card stays open in either case.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves every label in the card through the constructor's context.
     */
    public String getString(int resId) {
        return context.getString(resId);
    }
}
