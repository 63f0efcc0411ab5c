package com.mitarel.controller.utils;

/**
 * Equated monthly instalment of a loan repaid on a reducing balance.
 */
public class EMCalc {

    /**
     * principal, the yearly interest rate in percent and the tenure in months give the monthly
     * instalment P * r * (1 + r)^n / ((1 + r)^n - 1), r being the monthly rate.
     */
    public double calcEmi(double principal, double ratePercent, double tenureMonths) {
        double r = ratePercent / 12 / 100;
        if (r == 0) {
            return principal / tenureMonths;
        }
        double growth = Math.pow(1 + r, tenureMonths);
        return principal * r * growth / (growth - 1);
    }
}
