/*
 * Keeps the login screen's submit button enabled only while both input fields hold text, checking
 * again on every text change reported to it.
 */
package com.renrivik.app.renrivik.activity;

import android.text.Editable;
import android.text.TextWatcher;

class LoginTextWatcher implements TextWatcher {

    final LoginActivity activity;

    LoginTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        //get editable text
        final String username = this.activity.emailInput.getText().toString().trim();
        final String password = this.activity.passwordInput.getText().toString();
        // The email is trimmed but the password is not, so spaces alone count as a password but
        // not as an email; for example, email "  " with password "x" disables the button, while
        // email "a" with password " " enables it.
        if (username.length() > 0 && password.length() > 0) {
            activity.submitButton.setEnabled(true);
        } else {
            activity.submitButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) { }
}
