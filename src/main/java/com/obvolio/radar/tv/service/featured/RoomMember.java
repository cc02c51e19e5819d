package com.obvolio.radar.tv.service.featured;

/**
 * Holds data for a room member; badge, extra, medal and score have setters only.
 */
public class RoomMember
{
  private String avatar;
  private String badge;
  private String country;
  private String extra;
  private int gender;
  private int level;
  private String medal;
  private int onlineState;
  private int rank;
  private String roomId;
  private String roomName;
  private int score;
  private int seatIndex;
  private String signature;
  private int vip;
  private String nickname;
  private String uid;
  private String imRoomId;
  private String picture;
  private int liveStatus;
  private String pushUrl;
  private String pullUrl;
  private int status;
  private int fans;
  private int onlineNum;
  private String liveDate;
  private int follow;
  
  public RoomMember() {}
  
  public String getAvatar()
  {
    return this.avatar;
  }
  
  public String getCountry()
  {
    return this.country;
  }
  
  public int getGender()
  {
    return this.gender;
  }
  
  public int getLevel()
  {
    return this.level;
  }
  
  public int getOnlineState()
  {
    return this.onlineState;
  }
  
  public int getRank()
  {
    return this.rank;
  }
  
  public String getRoomId()
  {
    return this.roomId;
  }
  
  public String getRoomName()
  {
    return this.roomName;
  }
  
  /**
   * Returns 0 until setSeatIndex is called.
   */
  public int getSeatIndex()
  {
    return this.seatIndex;
  }
  
  public String getSignature()
  {
    return this.signature;
  }
  
  public int getVip()
  {
    return this.vip;
  }
  
  public String getNickname()
  {
    return this.nickname;
  }
  
  public String getUid()
  {
    return this.uid;
  }
  
  public void setAvatar(String paramString)
  {
    this.avatar = paramString;
  }
  
  public void setBadge(String paramString)
  {
    this.badge = paramString;
  }
  
  public void setCountry(String paramString)
  {
    this.country = paramString;
  }
  
  public void setExtra(String paramString)
  {
    this.extra = paramString;
  }
  
  public void setGender(int paramInt)
  {
    this.gender = paramInt;
  }
  
  public void setLevel(int paramInt)
  {
    this.level = paramInt;
  }
  
  public void setMedal(String paramString)
  {
    this.medal = paramString;
  }
  
  public void setOnlineState(int paramInt)
  {
    this.onlineState = paramInt;
  }
  
  public void setRank(int paramInt)
  {
    this.rank = paramInt;
  }
  
  public void setRoomId(String paramString)
  {
    this.roomId = paramString;
  }
  
  public void setRoomName(String paramString)
  {
    this.roomName = paramString;
  }
  
  public void setScore(int paramInt)
  {
    this.score = paramInt;
  }
  
  public void setSeatIndex(int paramInt)
  {
    this.seatIndex = paramInt;
  }
  
  public void setSignature(String paramString)
  {
    this.signature = paramString;
  }
  
  public void setVip(int paramInt)
  {
    this.vip = paramInt;
  }
  
  public void setNickname(String paramString)
  {
    this.nickname = paramString;
  }
  
  public void setUid(String paramString)
  {
    this.uid = paramString;
  }
  
  public String getImRoomId()
  {
    return this.imRoomId;
  }
  
  public int getLiveStatus()
  {
    return this.liveStatus;
  }
  
  public int getFans()
  {
    return this.fans;
  }
  
  public int getOnlineNum()
  {
    return this.onlineNum;
  }
  
  public int getFollow()
  {
    return this.follow;
  }
  
  public void setImRoomId(String paramString)
  {
    this.imRoomId = paramString;
  }
  
  public void setPicture(String paramString)
  {
    this.picture = paramString;
  }
  
  public void setLiveStatus(int paramInt)
  {
    this.liveStatus = paramInt;
  }
  
  public void setPushUrl(String paramString)
  {
    this.pushUrl = paramString;
  }
  
  public void setPullUrl(String paramString)
  {
    this.pullUrl = paramString;
  }
  
  public void setStatus(int paramInt)
  {
    this.status = paramInt;
  }
  
  public void setFans(int paramInt)
  {
    this.fans = paramInt;
  }
  
  public void setOnlineNum(int paramInt)
  {
    this.onlineNum = paramInt;
  }
  
  public void setLiveDate(String paramString)
  {
    this.liveDate = paramString;
  }
  
  public void setFollow(int paramInt)
  {
    this.follow = paramInt;
  }
}
