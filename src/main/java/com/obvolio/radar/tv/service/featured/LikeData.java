/*
 * Serializable type with no fields or behavior beyond its no-argument constructor.
 */
package com.obvolio.radar.tv.service.featured;

import java.io.Serializable;

public class LikeData
  implements Serializable
{
  public LikeData() {}
}
