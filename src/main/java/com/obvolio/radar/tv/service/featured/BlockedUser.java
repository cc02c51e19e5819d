/*
 * Data holder for a user in a room: the target's id, nickname, grade and image, plus an operator
 * id and operation time.
 */
package com.obvolio.radar.tv.service.featured;

public class BlockedUser
{
  /**
   * Every field except blocked is package-private, so same-package code can read operatorId and
   * optTime, which have no getters.
   */
  String lvlGrade;
  String nickName;
  int position;
  String roomId;
  String targetId;
  String targetUserImg;
  private boolean blocked;
  String operatorId;
  String optTime;
  int sex;
  
  public BlockedUser() {}
  
  /**
   * Leaves position, sex and blocked at their defaults of 0 and false.
   */
  public BlockedUser(String roomId, String targetId, String operatorId, String optTime, String lvlGrade, String nickName, String targetUserImg)
  {
    this.roomId = roomId;
    this.targetId = targetId;
    this.operatorId = operatorId;
    this.optTime = optTime;
    this.lvlGrade = lvlGrade;
    this.nickName = nickName;
    this.targetUserImg = targetUserImg;
  }
  
  public String getLvlGrade()
  {
    return this.lvlGrade;
  }
  
  public String getNickName()
  {
    return this.nickName;
  }
  
  public int getPosition()
  {
    return this.position;
  }
  
  public String getRoomId()
  {
    return this.roomId;
  }
  
  public String getTargetId()
  {
    return this.targetId;
  }
  
  public String getTargetUserImg()
  {
    return this.targetUserImg;
  }
  
  public int getSex()
  {
    return this.sex;
  }
  
  public boolean isBlocked()
  {
    return this.blocked;
  }
  
  public void setBlocked(boolean blocked)
  {
    this.blocked = blocked;
  }
  
  public void setSex(int sex)
  {
    this.sex = sex;
  }
  
  public void setPosition(int position)
  {
    this.position = position;
  }
  
  @Override
  public String toString()
  {
    // The printed label is SpecialUserBean, and position, sex and blocked are left out.
    return "SpecialUserBean{room_id='" + this.roomId + '\'' + ", targetId='" + this.targetId + '\'' + ", operatorId='" + this.operatorId + '\'' + ", optTime='" + this.optTime + '\'' + ", lvlGrade='" + this.lvlGrade + '\'' + ", nickName='" + this.nickName + '\'' + ", targetUserImg='" + this.targetUserImg + '\'' + '}';
  }
}
