package com.obvolio.radar.tv.service.featured;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts to and from JSONObject using the keys uid, name, sex, level, image, signature and
 * forceFollow.
 */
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
  
  public void fromJson(JSONObject paramJSONObject)
  {
    // The fields are set in order, so a missing key stops parsing part way and leaves the earlier
    // fields set.
    try
    {
      setUid(paramJSONObject.getString("uid"));
      setName(paramJSONObject.getString("name"));
      setSex(paramJSONObject.getString("sex"));
      setLevel(paramJSONObject.getInt("level"));
      setImage(paramJSONObject.getString("image"));
      setSignature(paramJSONObject.getString("signature"));
      setForceFollow(paramJSONObject.getInt("forceFollow"));
      return;
    }
    catch (JSONException localJSONException)
    {
      // Parse errors are only printed; the caller gets no signal.
      localJSONException.printStackTrace();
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
  
  public void setForceFollow(int paramInt)
  {
    this.forceFollow = paramInt;
  }
  
  public void setImage(String paramString)
  {
    this.image = paramString;
  }
  
  public void setLevel(int paramInt)
  {
    this.level = paramInt;
  }
  
  public void setName(String paramString)
  {
    this.name = paramString;
  }
  
  public void setSex(String paramString)
  {
    this.sex = paramString;
  }
  
  public void setSignature(String paramString)
  {
    this.signature = paramString;
  }
  
  public void setUid(String paramString)
  {
    this.uid = paramString;
  }
  
  public JSONObject toJson()
  {
    JSONObject localJSONObject1 = new JSONObject();
    // Put errors are only printed, and the object is returned possibly missing keys.
    try
    {
      localJSONObject1.put("uid", this.uid);
      localJSONObject1.put("name", this.name);
      localJSONObject1.put("sex", this.sex);
      localJSONObject1.put("image", this.image);
      localJSONObject1.put("signature", this.signature);
      localJSONObject1.put("level", this.level);
      localJSONObject1.put("forceFollow", this.forceFollow);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return localJSONObject1;
  }
}
