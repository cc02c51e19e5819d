/*
 * Recommended streamer profile that converts to and from an org.json JSONObject using the keys
 * uid, name, sex, level, image, signature and forceFollow.
 */
package com.obvolio.radar.tv.service.featured;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendStreamer
{
  private int forceFollow;
  private String image;
  private int level;
  private String name;
  private String sex;
  private String signature;
  private String uid;
  
  public RecommendStreamer() {}
  
  /**
   * Keys are read in order, and getString or getInt throws on a missing or mistyped key. The catch
   * only prints, so fields read before the bad key keep their new values and later ones keep their
   * old ones. For example, without level, uid, name and sex change while level, image, signature
   * and forceFollow do not.
   */
  public void fromJson(JSONObject json)
  {
    try
    {
      setUid(json.getString("uid"));
      setName(json.getString("name"));
      setSex(json.getString("sex"));
      setLevel(json.getInt("level"));
      setImage(json.getString("image"));
      setSignature(json.getString("signature"));
      setForceFollow(json.getInt("forceFollow"));
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  public int getForceFollow()
  {
    return this.forceFollow;
  }
  
  public String getImage()
  {
    return this.image;
  }
  
  public int getLevel()
  {
    return this.level;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public String getSex()
  {
    return this.sex;
  }
  
  public String getSignature()
  {
    return this.signature;
  }
  
  public String getUid()
  {
    return this.uid;
  }
  
  public void setForceFollow(int forceFollow)
  {
    this.forceFollow = forceFollow;
  }
  
  public void setImage(String image)
  {
    this.image = image;
  }
  
  public void setLevel(int level)
  {
    this.level = level;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setSex(String sex)
  {
    this.sex = sex;
  }
  
  public void setSignature(String signature)
  {
    this.signature = signature;
  }
  
  public void setUid(String uid)
  {
    this.uid = uid;
  }
  
  public JSONObject toJson()
  {
    JSONObject json = new JSONObject();
    try
    {
      // JSONObject.put with a null value removes the key, so a null name is left out of the
      // output, and fromJson on that output would stop at name.
      json.put("uid", this.uid);
      json.put("name", this.name);
      json.put("sex", this.sex);
      json.put("image", this.image);
      json.put("signature", this.signature);
      json.put("level", this.level);
      json.put("forceFollow", this.forceFollow);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return json;
  }
}
