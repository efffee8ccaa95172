// Stand-in for CiticBank CyberPay's CyberPay (not served, a bank payment service): no bank can be
// reached here, so every payment ends unpaid, reported as "02" to the registered listeners after pay()
// returns (on the main looper), as the bank's page would report it later.
package com.citicbank.cyberpay.assist.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class CyberPay {
    private final List<CyberPayListener> listeners = new ArrayList<>();

    public CyberPay(Context context) {
    }

    public void registerCallback(CyberPayListener listener) {
        listeners.add(listener);
    }

    public void unregisterCallback(CyberPayListener listener) {
        listeners.remove(listener);
    }

    public void pay(Context context, String data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (CyberPayListener l : new ArrayList<>(listeners)) l.onPayEnd("02");
        });
    }
}
