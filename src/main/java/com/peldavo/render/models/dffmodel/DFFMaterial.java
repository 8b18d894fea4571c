/*
 * Holds a material's RGBA color as four bytes, a texture name that defaults to "tmp", and a geo
 * number.
 */
package com.peldavo.render.models.dffmodel;

import com.peldavo.render.utils.Color;

public class DFFMaterial {
    byte[] color=new byte[4];
    String texture="tmp";
    public int geo=0;
    
    public void setColor(int r,int g,int b,int a){
      this.color[0]=(byte)r;
      this.color[1]=(byte)g;
      this.color[2]=(byte)b;
      this.color[3]=(byte)a;
    }
    
    public Color getColor(){
      // Each byte is masked with 0xFF so stored values come back as 0-255; for example, 200 is
      // stored as -56 and returns 200.
      return new Color(color[0]&0xFF,color[1]&0xFF,color[2]&0xFF,color[3]&0xFF);
    }
    
    public void setTexture(String text){
      this.texture=text;
    }
    
    public String getTexture(){
      return this.texture;
    }
}
