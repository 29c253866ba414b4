/*
 * Collects an email and password and sends them to Firebase Authentication, creating the account
 * or signing in depending on the startedFrom extra read when the screen opens. Every outcome is
 * posted as a LogInEvent. On success the caller gets RESULT_OK and the screen closes; on failure
 * it stays open for another try.
 */
package com.ralvazo.mobilinear.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import org.greenrobot.eventbus.EventBus;

import com.ralvazo.mobilinear.R;

import events.LogInEvent;

/**
 * Email and password: signs up when started with 44444, signs in otherwise. The result is posted
 * as LogInEvent for the screen behind; a success closes this one.
 */
public class AuthActivity extends AppCompatActivity {
    private EditText email;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        Button submit = findViewById(R.id.submit);
        // A missing extra reads as 0, so the screen then signs in.
        boolean signUp = getIntent().getIntExtra("startedFrom", 0) == 44444;
        submit.setText(signUp ? R.string.sign_up : R.string.log_in);
        submit.setOnClickListener(view -> submit(signUp));
    }

    private void submit(boolean signUp) {
        // The address is trimmed but the password is taken as typed, since spaces may be part of
        // it.
        String address = email.getText().toString().trim();
        String secret = password.getText().toString();
        if (TextUtils.isEmpty(address)) {
            email.setError(getString(R.string.enter_email));
            return;
        }
        if (TextUtils.isEmpty(secret)) {
            password.setError(getString(R.string.enter_password));
            return;
        }
        FirebaseAuth auth = FirebaseAuth.getInstance();
        (signUp ? auth.createUserWithEmailAndPassword(address, secret) : auth.signInWithEmailAndPassword(address, secret))
                .addOnCompleteListener(this, task -> {
                    // Posted before finish, success or not, so subscribers hear about failures
                    // too.
                    EventBus.getDefault().post(new LogInEvent(task));
                    if (task.isSuccessful()) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (getIntent().getIntExtra("startedFrom", 0) == 55555) {
                        // On a setup launch no tour is behind this screen to show the failure.
                        Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
