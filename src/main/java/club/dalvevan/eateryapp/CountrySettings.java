/*
 * Supplies the country code and fixed phone masks for the phone entry and display fields.
 */
package club.dalvevan.eateryapp;

import javax.inject.Inject;

/**
 * The country's phone format and the privacy policy's address. In a mask, '#' stands for one digit
 * and every other character is shown as it is. The clear mask is the one typed into, starting with
 * the country code and a space; the phone mask is the one numbers are shown in.
 */
public class CountrySettings {
  private static final String COUNTRY_CODE = "+380";

  @Inject
  public CountrySettings() {}

  public String getCountryCode() {
    return COUNTRY_CODE;
  }

  public String getClearPhoneMask() {
    return COUNTRY_CODE + " ## ### ## ##";
  }

  /**
   * Both masks hold nine '#' digits. For example, the digits 501234567 become "+380 50 123 45 67"
   * in the clear mask and "+380 (50) 123-45-67" in this one.
   */
  public String getPhoneMask() {
    return COUNTRY_CODE + " (##) ###-##-##";
  }

  public String getPrivacyPolicyUrl() {
    return "eateryapp.dalvevan.club/site/v1/privacy";
  }
}
