// Stand-in for CiticBank CyberPay's CyberPayListener: the pay result ("01" paid, "02" failed,
// "03" cancelled).
package com.citicbank.cyberpay.assist.main;

public interface CyberPayListener {
    void onPayEnd(String status);
}
