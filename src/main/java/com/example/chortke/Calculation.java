/*
 * Computes price parts as percentages: a wage as a percent of metal value, profit as a percent of
 * wage plus metal value, and tax as a percent of wage plus profit. The Pelak variants take the
 * wage as a fixed amount instead of a percentage.
 */
package com.example.chortke;

import com.example.chortke.Error.ErrorHandeling;

public class Calculation {
    public Calculation() {
    }

    /**
     * Example: ojratUser 10, weight 2, price 1000 gives 10*1000*2/100 = 200.
     */
    public double calculateOjrat(double ojratUser, double weight, double price) {
        double result = (ojratUser * price * weight) / 100;
        return result;
    }

    /**
     * With the values above and profit 5: 5*(200+2000)/100 = 110. Double arithmetic does not throw
     * on zero or NaN, so the catch returns 0 only on an unexpected error.
     */
    public double calculateProfit(double profit, double ojratUser, double weight, double price) {
        double result = 0;
        try {
            result = profit * (calculateOjrat(ojratUser, weight, price) + calculateGoldPrice(weight, price))/ 100;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateProfit");
        }
        return result;
    }
    public double calculateProfitPelak(double profit,double mablaghOjrat, double weight, double price) {
        double result = 0;
        try {
            result = profit * (mablaghOjrat + calculateGoldPrice(weight, price)) / 100;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateProfitPelak");
        }
        return result;
    }

    public double calculateGoldPrice(double weight, double customPrice) {
        double resultMadenGoldPrice = customPrice * weight;
        return resultMadenGoldPrice;
    }

    /**
     * Metal value is not part of the tax base, and profit is recomputed from the same inputs. With
     * the values above and tax 9: 9*(200+110)/100 = 27.9.
     */
    public double calculateTax(double ojratUser, double weight, double price, double profit, double tax) {
        double res = 0;
        try {
            res = tax * (calculateOjrat(ojratUser, weight, price) + calculateProfit(profit, ojratUser, weight, price)) / 100;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateTax");
        }
        return res;
    }

    public double calculateTaxPelak(double mablaghOjrat, double weight, double price, double profit, double tax) {
        double res = 0;
        try {
            res = tax * (mablaghOjrat +calculateProfitPelak(profit,mablaghOjrat, weight, price)) / 100;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "calculateTaxPelak");
        }
        return res;
    }

}
