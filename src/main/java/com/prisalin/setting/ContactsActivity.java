package com.prisalin.setting;

import com.prisalin.nalgir.R;

/**
 * Contact us: the helpline names and numbers that SplashLoading files into the phone book.
 */
public class ContactsActivity extends TermsConditionActivity {

    public ContactsActivity() {
        super(R.string.title_action_contactUs, R.string.str_contactus_text);
    }
}
