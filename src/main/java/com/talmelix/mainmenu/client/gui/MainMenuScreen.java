/*
 * Draws the home page of a menu screen from a MenuData snapshot: a news banner, a play button
 * beside one shortcut card, a discover panel, an account card with a sparkline, and a changelog
 * card. drawContent places each section at fixed offsets from the origin it receives. Each section
 * paints through Ui helpers and registers click regions whose callbacks go through Actions. Remote
 * pictures come from RemoteImages and are drawn only once ready, with placeholder art before that.
 * playHover is the only state kept between frames and drives the play button's hover animation.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.client.Actions;
import com.talmelix.mainmenu.client.LastServer;
import com.talmelix.mainmenu.client.WindowStyle;
import com.talmelix.mainmenu.config.MenuConfig;
import com.talmelix.mainmenu.data.MenuData;
import com.talmelix.mainmenu.data.RemoteImages;
import com.talmelix.mainmenu.data.RemoteMenu;
import com.talmelix.mainmenu.net.Economy;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class MainMenuScreen extends MenuFrameScreen {
    /**
     * Grid unit used by snap and for bevel and glow widths; snap(10) gives Math.round(2.5)*4 = 12.
     */
    private static final float PX = 4.0F;
    private static final int UP = 0xFF4BE08F, DOWN = 0xFFFF5566;
    /**
     * Eased toward 1 while hovered and toward 0 otherwise, closing 25% of the gap each frame: 0,
     * 0.25, 0.4375.
     */
    private float playHover;
    public MainMenuScreen(){super(Component.m_237113_("Menu"));}
    /**
     * Runs on screen init, asking RemoteMenu for fresh data and reapplying the window style each
     * time the menu opens.
     */
    @Override protected void m_7856_(){RemoteMenu.refresh(false);WindowStyle.apply();}
    @Override protected String activeIcon(){return"home";}
    @Override protected void drawContent(GuiGraphics g,MenuData d,float x,float y){
        // The left column stacks news, shortcuts and discover; the account and changelog cards sit
        // in a right column 742 units across.
        news(g,d,x,y);shortcuts(g,d,x,y);discover(g,d,x,y);account(g,d,x+742,y+645);changelog(g,d,x+742,y+853);
    }
    private void news(GuiGraphics g,MenuData d,float x,float y){
        Ui.text(g,"NEWS",x,y+87,20,0xFFE4E4E8,false);x+=1;y+=108;float w=1073,h=255;
        // A null result means no image, which shows the no-news text below; a non-null image that
        // is not ready shows the loading text instead.
        RemoteImages.Image img=RemoteImages.get(d.news.image);
        // For the "contain" fit, a dim cover copy fills the dark backdrop before the whole image
        // is drawn over it; any other fit uses the cover drawing alone.
        if(img!=null&&img.ready())if("contain".equalsIgnoreCase(d.news.fit)){Ui.rect(g,x,y,x+w,y+h,0xFF121116);Ui.imageCover(g,img.location,img.width,img.height,x,y,w,h,0x30FFFFFF);Ui.imageContain(g,img.location,img.width,img.height,x,y,w,h);}else Ui.imageCover(g,img.location,img.width,img.height,x,y,w,h);
        else{Ui.gradient(g,x,y,x+w,y+h,0xFF1D2A4A,0xFF2B4C8C,0xFF3C6BC4,0xFF1D2A4A);String t=img==null?"Aucune news pour le moment":"Chargement...";Ui.text(g,t,x+(w-Ui.width(t,28,true))/2,y+h/2-9,28,0x99FFFFFF,true);}
        // The hover tint and click region exist only when the news item has a non-blank link.
        if(!d.news.link.isBlank()){boolean hh=hover(x,y,w,h);if(hh)Ui.rect(g,x,y,x+w,y+h,0x18FFFFFF);click(x,y,w,h,()->Actions.run(this,d.news.link));}
    }
    private void shortcuts(GuiGraphics g,MenuData d,float x,float y){
        Ui.text(g,"SHORTCUTS",x,y+406,20,0xFFE4E4E8,false);
        play(g,d,x+372,y+428,705,157);
        // Math.min(1, size) limits this loop to the first shortcut, and an empty list draws no
        // card.
        for(int i=0;i<Math.min(1,d.shortcuts.size());i++){MenuData.Shortcut s=d.shortcuts.get(i);float cx=x+1,cy=y+428,cw=333,ch=157;boolean h=hover(cx,cy,cw,ch);
            // Subtitle lines are split on newlines, and at most three are drawn, 14 units apart.
            card(g,cx,cy,cw,ch,h);Ui.text(g,s.title,cx+28,cy+52,29,0xFFFFFFFF,false);String[]lines=s.subtitle.split("\n");for(int l=0;l<lines.length&&l<3;l++)Ui.text(g,lines[l],cx+28,cy+90+l*14,16,0xFFD6D6DA,false);arrow(g,cx+cw-59,cy+78,h);
            click(cx,cy,cw,ch,()->Actions.run(this,s.action));}
    }
    private static float snap(float v){return Math.round(v/PX)*PX;}
    private void play(GuiGraphics g,MenuData d,float x,float y,float w,float h){
        // t is wall time in seconds, wrapped every 100 s and floored to twelfths, so 12345 ms
        // gives 148/12. depth grows from 8 to 16 with hover while fy = y + 16 - depth, so the face
        // rises but the side's bottom edge stays at y + h.
        boolean hh=hover(x,y,w,h);playHover+=((hh?1:0)-playHover)*0.25f;float t=(float)Math.floor(Util.m_137550_()%100000L/1000f*12)/12f,r=16,depth=snap(8+playHover*8),fh=h-r,fy=y+(r-depth);
        boolean xmas=christmas();int tl=xmas?0xFFB3121C:0xFF3B45D0,tr=xmas?0xFFD42A2A:0xFF5A3FD8,br=xmas?0xFF8A0E16:0xFF7A4BE8,bl=xmas?0xFF6E0A12:0xFF3140B8,light=xmas?0xE0202C:0x5B5CF0;
        // lift runs 0 to 3 with a sine of t, giving two to five glow rings; ring i gets alpha (30
        // + 25*playHover)/i, so at rest the rings read 30 and 15.
        int lift=(int)Math.floor((.5+Math.sin(t*2.4)*.5)*3);for(int i=1;i<=2+lift;i++){float e=i*PX;int a=(int)((30+25*playHover)/i);Ui.border(g,x-e,fy-e,w+2*e,fh+depth+2*e,PX,(a<<24)|light);}
        // A shadow strip sits under the button, shifted one PX right, and the side face fills the
        // depth band below the face.
        Ui.rect(g,x+PX,y+h,x+w+PX,y+h+PX,0x60000000);int side=xmas?0xFF5A0A10:0xFF232A86,side2=xmas?0xFF3C060B:0xFF181D62;Ui.gradient(g,x,fy+fh,x+w,fy+fh+depth,side,side,side2,side2);
        // The brightening switches on once playHover passes 0.5, so it steps rather than fades.
        float b=playHover>=.5f?.12f:0;Ui.gradient(g,x,fy,x+w,fy+fh,Ui.brighten(tl,b),Ui.brighten(tr,b),Ui.brighten(br,b),Ui.brighten(bl,b));
        // One-PX bevel: light top and left edges, dark bottom and right edges.
        Ui.rect(g,x,fy,x+w,fy+PX,0x60FFFFFF);Ui.rect(g,x,fy+PX,x+PX,fy+fh,0x30FFFFFF);Ui.rect(g,x,fy+fh-PX,x+w,fy+fh,0x50000000);Ui.rect(g,x+w-PX,fy+PX,x+w,fy+fh-PX,0x30000000);
        // diagonal shine sweeping across the button face, clipped to it
        float shine=t%3.2f/3.2f,sx=snap(x-120+shine*1.6f*(w+240));g.m_280588_((int)(x*scale),(int)(fy*scale),(int)((x+w)*scale),(int)((fy+fh)*scale));
        // Each 8-unit row is shifted by 0.6 per unit above the face bottom, so the two bars lean
        // diagonally; sx sweeps across every 3.2 s. The clip set above must be released right
        // after this loop, or later drawing stays clipped.
        float step=8;for(float yy=0;yy<fh;yy+=step){float x2=snap(sx+(fh-yy)*.6f);Ui.rect(g,x2,fy+yy,x2+28,fy+yy+step,0x40FFFFFF);Ui.rect(g,x2+36,fy+yy,x2+44,fy+yy+step,0x28FFFFFF);}g.m_280618_();
        // At rest cr is 34, giving a white square 52 wide; the icon is 95% of its half-width,
        // tinted with the face colour and nudged 3 right.
        float cy=snap(fy+fh/2),cx=x+76,cr=snap(34+playHover*4),sq=cr-8;Ui.rect(g,cx-sq,cy-sq,cx+sq,cy+sq,0xFFFFFFFF);float ic=sq*.95f;Ui.image(g,Ui.tex("play"),cx-ic/2+3,cy-ic/2,ic,ic,tl);
        // The title is drawn first in translucent black, offset by PX, as a shadow under the white
        // copy.
        MenuData.Play p=d.play;float tx=x+40+72+30;Ui.text(g,p.title,tx+PX,cy-36+PX,62,0x60000000,true);Ui.text(g,p.title,tx,cy-36,62,0xFFFFFFFF,true);Ui.text(g,p.subtitle,tx+2,cy+22,24,0xEEFFFFFF,false);
        // Without a play action, the click connects to the first server whose ip is non-blank;
        // when none has one, the click does nothing.
        click(x,y,w,h,()->{if(!p.action.isBlank())Actions.run(this,p.action);else for(MenuData.Server s:d.servers)if(!s.ip.isBlank()){Actions.connect(this,s.name,s.ip);return;}});
    }
    /**
     * The arrow icon is centred on (cx, cy) with radius 20, growing to 21.5 on hover.
     */
    private void arrow(GuiGraphics g,float cx,float cy,boolean h){float r=h?21.5f:20f;Ui.image(g,Ui.tex("arrow_circle"),cx-r,cy-r,r*2,r*2,0xFFFFFFFF);}
    private void discover(GuiGraphics g,MenuData d,float x,float y){
        Ui.text(g,"TO DISCOVER",x,y+623,20,0xFFE4E4E8,false);MenuData.Discover dd=d.discover;float cx=x+1,cy=y+645,cw=705,ch=289;
        Ui.gradient(g,cx,cy,cx+cw,cy+ch,0xFF1E1D23,0xFF1E1D23,0xFF18171C,0xFF18171C);Ui.border(g,cx,cy,cw,ch,christmas()?2:1.5f,christmas()?0xFFB3121C:0xFF393840);
        // A ready image fills the left 323 units; otherwise a faint cube icon is centred there and
        // the divider is shorter.
        RemoteImages.Image img=RemoteImages.get(dd.image);if(img!=null&&img.ready()){Ui.imageCover(g,img.location,img.width,img.height,cx+1.5f,cy+1.5f,323,ch-3);Ui.rect(g,cx+324.5f,cy+1.5f,cx+326,cy+ch-1.5f,0xFF3A3940);}else{Ui.image(g,Ui.tex("cube"),cx+185-45,cy+145-45,90,90,0x30FFFFFF);Ui.rect(g,cx+324,cy+50,cx+325,cy+240,0xFF3A3940);}
        // At most four description lines, 19 units apart.
        float tx=cx+384;Ui.text(g,dd.title,tx,cy+90,29,0xFFFFFFFF,true);String[]lines=dd.description.split("\n");for(int l=0;l<lines.length&&l<4;l++)Ui.text(g,lines[l],tx,cy+122+l*19,19,0xFFE0E0E4,false);
        // The button is at least 113 wide, otherwise the label width plus 40, and the label is
        // centred inside it.
        if(!dd.button.isBlank()){float bw=Math.max(113,Ui.width(dd.button,19,true)+40),bh=36,bx=tx-PX,by=cy+176;boolean h=hover(bx,by,bw,bh);if(christmas())candyCard(g,bx,by,bw,bh,h);else Ui.roundRect(g,bx,by,bw,bh,2,h?0xFF85858A:0xFF6A6A6E);Ui.textMid(g,dd.button,bx+(bw-Ui.width(dd.button,19,true))/2,by+bh/2,19,0xFFFFFFFF,true);click(bx,by,bw,bh,()->Actions.run(this,dd.action));}
    }
    private void account(GuiGraphics g,MenuData d,float x,float y){
        float w=334,h=186;boolean xmas=christmas();if(xmas)candyCard(g,x,y,w,h,false);else{Ui.gradient(g,x,y,x+w,y+h,0xFF282A66,0xFF3438A6,0xFF3F49CC,0xFF2F3490);Ui.border(g,x,y,w,h,1.5f,0xFF4B56D8);}
        // The head URL template takes the player name and UUID, using the name for both when the
        // UUID is null.
        Minecraft mc=Minecraft.m_91087_();String name=mc.m_91094_().m_92546_();UUID uuid=mc.m_91094_().m_240411_();String url=MenuConfig.get(MenuConfig.HEAD_URL).replace("{name}",name).replace("{uuid}",uuid==null?name:uuid.toString());
        // The fallback draws the texture region from 0.125 to 0.25 on both axes of a default skin.
        RemoteImages.Image head=RemoteImages.get(url);float hx=x+18,hy=y+18,hs=46;if(head!=null&&head.ready())Ui.image(g,head.location,hx,hy,hs,hs,0xFFFFFFFF);else{ResourceLocation skin=DefaultPlayerSkin.m_118627_(uuid==null?UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)):uuid);Ui.image(g,skin,hx,hy,hs,hs,.125f,.125f,.25f,.25f,0xFFFFFFFF);}
        // The server label prefers the remote player's server, then LastServer, then fixed
        // placeholder text.
        MenuData.PlayerInfo player=RemoteMenu.player();Ui.text(g,name.toUpperCase(),x+79,y+24,29,0xFFFFFFFF,true);String server=!player.server.isBlank()?player.server:!LastServer.get().isBlank()?LastServer.get():"Aucun serveur";Ui.text(g,server,x+79,y+50,18,xmas?0xFFE8A0A6:0xFFA9AEF5,false);
        // A named faction selects the faction history, otherwise the player's; zeros are prepended
        // up to seven entries, so [5, 9] becomes [0,0,0,0,0,5,9].
        MenuData.FactionBank faction=RemoteMenu.faction();boolean bank=faction.faction!=null&&!faction.faction.isBlank();List<Double> hist=new ArrayList<>();if(bank)(faction.history==null?List.<Double>of():faction.history).forEach(h2->hist.add(h2.doubleValue()));else hist.addAll(player.history==null?List.of():player.history);while(hist.size()<7)hist.add(0,0d);double first=hist.get(0),last=hist.get(hist.size()-1);boolean down=last<first;
        Ui.text(g,bank?"BANQUE \u00b7 "+faction.faction.toUpperCase():"REVENUS DE LA SEMAINE",x+20,y+92,13,0xCCFFFFFF,false);String amount=bank?Economy.format(faction.bank):String.format(Locale.FRANCE,"%,.0f \u20ac",player.weekRevenue);Ui.text(g,amount,x+20,y+112,32,0xFFFFFFFF,true);
        // With a zero first value the label reads "nouveau" or "= 0 %"; otherwise first 200 and
        // last 150 give -25, shown as a falling arrow with "-25 %".
        String delta;if(first==0)delta=last>0?"\u25B2 nouveau":"= 0 %";else{double pct=(last-first)/Math.abs(first)*100;delta=(pct>=0?"\u25B2 +":"\u25BC ")+String.format(Locale.FRANCE,"%.0f",pct)+" %";}int col=first==last?0xCCFFFFFF:down?0xFFFF6B78:UP;Ui.text(g,delta,x+20,y+150,18,col,true);drawSparkline(g,hist,x+170,y+90,146,78);
    }
    /**
     * A flat series is drawn at 15% of the inner height. Otherwise min 0, max 10 and value 5 land
     * midway between bot and top; the n - 1 divisor needs at least two values, which the padding
     * above guarantees.
     */
    private void drawSparkline(GuiGraphics g,List<Double> vals,float x,float y,float w,float h){Ui.rect(g,x,y,x+w,y+h,0x22000000);for(int i=1;i<3;i++){float gy=y+h*i/3;Ui.rect(g,x,gy,x+w,gy+1,0x14FFFFFF);}double min=vals.stream().mapToDouble(Double::doubleValue).min().orElse(0),max=vals.stream().mapToDouble(Double::doubleValue).max().orElse(0);float m=8,top=y+m,bot=y+h-m;int n=vals.size();float[]px=new float[n],py=new float[n];for(int i=0;i<n;i++){px[i]=x+m+(w-2*m)*i/(n-1f);double nv=max==min?.15:(vals.get(i)-min)/(max-min);py[i]=(float)(bot-nv*(bot-top));}
        // Each segment fills down to the bottom, fading to zero alpha there, then draws its line
        // as a quad offset 1.25 each way, about 2.5 thick. It is coloured by whether that step
        // rises, falls or stays equal.
        for(int i=0;i<n-1;i++){boolean up=vals.get(i+1)>=vals.get(i);int c=vals.get(i+1).equals(vals.get(i))?0xFFB8BCE8:up?UP:DOWN,fill=0x40000000|(c&0xFFFFFF);Ui.poly(g,px[i],py[i],px[i],y+h,px[i+1],y+h,px[i+1],py[i+1],fill,fill&0xFFFFFF,fill&0xFFFFFF,fill);float dx=px[i+1]-px[i],dy=py[i+1]-py[i],len=(float)Math.sqrt(dx*dx+dy*dy),ox=-dy/len*1.25f,oy=dx/len*1.25f;Ui.poly(g,px[i]-ox,py[i]-oy,px[i]+ox,py[i]+oy,px[i+1]+ox,py[i+1]+oy,px[i+1]-ox,py[i+1]-oy,c,c,c,c);}
        // The end dot is a white 8-unit circle with a 5-unit core coloured by the overall
        // first-to-last trend.
        int last=vals.get(n-1)<vals.get(0)?DOWN:vals.get(n-1)>vals.get(0)?UP:0xFFB8BCE8;Ui.roundRect(g,px[n-1]-4,py[n-1]-4,8,8,4,0xFFFFFFFF);Ui.roundRect(g,px[n-1]-2.5f,py[n-1]-2.5f,5,5,2.5f,last);}
    /**
     * A blank changelog action falls back to running "changelog".
     */
    private void changelog(GuiGraphics g,MenuData d,float x,float y){float w=334,h=81;boolean hh=hover(x,y,w,h);card(g,x,y,w,h,hh);Ui.image(g,Ui.tex("code"),x+18,y+18,46,46,0xFFFFFFFF);Ui.textMid(g,d.changelog.title,x+79,y+h/2,29,0xFFFFFFFF,true);arrow(g,x+286,y+h/2,hh);String a=d.changelog.action.isBlank()?"changelog":d.changelog.action;click(x,y,w,h,()->Actions.run(this,a));}
}
