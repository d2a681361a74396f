/*
 * A navigation tree node that carries a b64file string and an lvs vector alongside the name held
 * by DefaultNavNodeModel.
 */
package com.rennovio.aga;

import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;

import java.util.Vector;

public class AGANavNode extends DefaultNavNodeModel
{
   private String b64file;
   private Vector lvs;
   
   /**
    * The copy shares c's lvs Vector instead of copying it, so changes made through either node
    * show in both.
    */
   public AGANavNode(AGANavNode c)
   {
      super(c);
      b64file = c.getB64File();
      lvs = c.getLVS();
   }
   
   public AGANavNode(String name, String b64file, Vector lvs)
   {
      super(name);
      this.b64file = b64file;
      this.lvs = lvs;

   }
   
   
   public String getB64File()
   {
      return b64file;
   }
   
   public Vector getLVS()
   {
      return lvs;
   }
   
   

   public void setB64file(String ef)
   {
      this.b64file = ef;
   }
   
   public void setLvs(Vector lvs)
    {
       this.lvs = lvs;
    }

   

}
