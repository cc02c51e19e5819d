/*
 * Holds a user's coin and bonus balances as long values, both 0 until set.
 */
package com.obvolio.radar.tv.service.featured;

public class UserCoinData
{
  private long bonus;
  private long coins;
  
  public UserCoinData() {}
  
  public long getBonus()
  {
    return this.bonus;
  }
  
  public long getCoins()
  {
    return this.coins;
  }
  
  public void setBonus(long bonus)
  {
    this.bonus = bonus;
  }
  
  public void setCoins(long coins)
  {
    this.coins = coins;
  }
}
