/*
 * Describes store-level settings in private fields behind a private constructor; nothing in this
 * class assigns those fields. toString prints each field on its own line, and unset fields print
 * as "null".
 */
package com.kakao.itemstore.data;

import java.util.List;

import org.json.JSONObject;

/**
 * The store's info domain object.
 */
public class StoreInfo {
  private String imageUrl;
  private Currency currency;

  @Override
  public String toString() {
    String objInfo = "imageUrl : " + imageUrl;
    objInfo += "\ncurrency : " + currency;
    objInfo += "\nembeddedItems : " + embeddedItems;
    objInfo += "\ntimestamp : " + timestamp;
    objInfo += "\nemptyMessages : " + emptyMessages;
    objInfo += "\ntitles : " + titles;
    return objInfo;
  }

  /**
   * Maps each currency to its code string; RP's code is mixed case "Rp", unlike the others.
   */
  public enum Currency {

    USD("USD"),
    YEN("YEN"),
    RP("Rp"),
    CHOCO("CHOCO");


    private final String code;

    Currency(String code) {
      this.code = code;
    }
  }

  private List<Object> embeddedItems;
  private long timestamp;
  private JSONObject emptyMessages;
  private JSONObject titles;

  private StoreInfo() {
    // Put constructor as private to prevent creating object manually.
  }
}
