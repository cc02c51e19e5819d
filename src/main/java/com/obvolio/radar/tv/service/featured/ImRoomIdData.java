/*
 * Serializable pair of an IM room id and a room id; roomId can be set but has no getter here.
 */
package com.obvolio.radar.tv.service.featured;

public class ImRoomIdData
  implements java.io.Serializable
{
  private String imRoomId;
  private String roomId;
  
  public ImRoomIdData() {}
  
  public String getImRoomId()
  {
    return this.imRoomId;
  }
  
  public void setImRoomId(String imRoomId)
  {
    this.imRoomId = imRoomId;
  }
  
  public void setRoomId(String roomId)
  {
    this.roomId = roomId;
  }
}
