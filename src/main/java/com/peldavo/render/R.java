package com.peldavo.render;

/** Clase principal de Recursos.
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int animation=0x7f020000;
        public static final int down=0x7f020001;
        public static final int error_icon=0x7f020002;
        public static final int expansion=0x7f020003;
        public static final int fsm_folder=0x7f020004;
        public static final int fsm_unknown=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int img_dff=0x7f020007;
        public static final int left=0x7f020008;
        public static final int right=0x7f020009;
        public static final int up=0x7f02000a;
       
    }
    public static final class id {
        public static final int SeparatorView=0x7f070036;
        public static final int about=0x7f070061;
        public static final int addline1=0x7f07005e;
        public static final int asystem=0x7f070062;
        public static final int btnAS=0x7f070050;
        public static final int btnOK=0x7f07005b;
        public static final int btn_drown_rotx=0x7f070022;
        public static final int btn_drown_roty=0x7f070026;
        public static final int btn_drown_rotz=0x7f07002a;
        public static final int btn_drown_x=0x7f070004;
        public static final int btn_drown_y=0x7f070007;
        public static final int btn_drown_z=0x7f07000a;
        public static final int btn_up_rotx=0x7f070024;
        public static final int btn_up_roty=0x7f070028;
        public static final int btn_up_rotz=0x7f07002c;
        public static final int btn_up_x=0x7f070002;
        public static final int btn_up_y=0x7f070005;
        public static final int btn_up_z=0x7f070008;
        public static final int btndelete=0x7f07004a;
        public static final int btnfind=0x7f070001;
        public static final int btnres=0x7f070048;
        public static final int btnsave=0x7f070032;
        public static final int cbDC=0x7f07003a;
        public static final int cb_ide_flag1=0x7f07000f;
        public static final int cb_ide_flag10=0x7f070018;
        public static final int cb_ide_flag11=0x7f070019;
        public static final int cb_ide_flag12=0x7f07001a;
        public static final int cb_ide_flag13=0x7f07001b;
        public static final int cb_ide_flag14=0x7f07001c;
        public static final int cb_ide_flag15=0x7f07001d;
        public static final int cb_ide_flag16=0x7f07001e;
        public static final int cb_ide_flag17=0x7f07001f;
        public static final int cb_ide_flag2=0x7f070010;
        public static final int cb_ide_flag3=0x7f070011;
        public static final int cb_ide_flag4=0x7f070012;
        public static final int cb_ide_flag5=0x7f070013;
        public static final int cb_ide_flag6=0x7f070014;
        public static final int cb_ide_flag7=0x7f070015;
        public static final int cb_ide_flag8=0x7f070016;
        public static final int cb_ide_flag9=0x7f070017;
        public static final int configs=0x7f070065;
        public static final int help=0x7f070066;
        public static final int crerp=0x7f070049;
        public static final int drawdist=0x7f070040;
        public static final int et_ide_dffIndex=0x7f07000d;
        public static final int et_ide_line=0x7f07000c;
        public static final int et_ide_texture=0x7f07000e;
        public static final int et_ipl_dff=0x7f070020;
        public static final int et_ipl_id=0x7f070000;
        public static final int et_ipl_x=0x7f070003;
        public static final int et_ipl_y=0x7f070006;
        public static final int et_ipl_z=0x7f070009;
        public static final int etfind=0x7f070033;
        public static final int etname=0x7f070031;
        public static final int fbList=0x7f07002f;
        public static final int fragmentSave=0x7f070030;
        public static final int id_line=0x7f070035;
        public static final int idemenu=0x7f07005c;
        public static final int install2=0x7f070051;
        public static final int install3=0x7f070053;
        public static final int install4=0x7f070052;
        public static final int iplmenu=0x7f07005d;
        public static final int ivFile=0x7f07002d;
        public static final int listErros=0x7f07005a;
        public static final int listrp=0x7f070046;
        public static final int llayout_ide_render=0x7f07000b;
        public static final int lvFiles=0x7f070056;
        public static final int lvIDEFiles=0x7f070034;
        public static final int lvItems=0x7f070057;
        public static final int mipmaps=0x7f070038;
        public static final int mod=0x7f070064;
        public static final int object_line=0x7f070037;
        public static final int pbInstall=0x7f070055;
        public static final int pro=0x7f070060;
        public static final int renderInfo=0x7f070045;
        public static final int renderMap=0x7f070058;
        public static final int renderwf=0x7f07003c;
        public static final int render=0x7f07005f;
        public static final int saveConfig=0x7f070044;
        public static final int saveconfigs=0x7f07004f;
        public static final int sbAA=0x7f070043;
        public static final int sbDD=0x7f070041;
        public static final int sbrotx=0x7f070023;
        public static final int sbroty=0x7f070027;
        public static final int sbrotz=0x7f07002b;
        public static final int spColor=0x7f07003b;
        public static final int spDiffC=0x7f07003e;
        public static final int spSpeC=0x7f07003f;
        public static final int spmr=0x7f07004c;
        public static final int spsc=0x7f07004e;
        public static final int textInstall=0x7f070054;
        public static final int tools=0x7f070063;
        public static final int tvFPS=0x7f070059;
        public static final int tvName=0x7f07002e;
        public static final int tvRotX=0x7f070021;
        public static final int tvRotY=0x7f070025;
        public static final int tvRotZ=0x7f070029;
        public static final int tvibk=0x7f070047;
        public static final int tvmobj=0x7f07004b;
        public static final int tvsc=0x7f07004d;
        public static final int useLight=0x7f07003d;
        public static final int useTransparency=0x7f070039;
        public static final int tvAA=0x7f070042;
        
    }

    /** Clase de recursos Layout (Vistas - Ventanas).
     */
    public static final class layout {
        public static final int abc_add_ipl=0x7f030000;
        public static final int abc_edit_ide=0x7f030001;
        public static final int abc_edit_ipl=0x7f030002;
        public static final int abc_file_adapter=0x7f030003;
        public static final int abc_file_browser=0x7f030004;
        public static final int abc_ide_select=0x7f030005;
        public static final int abc_item=0x7f030006;
        public static final int abc_render_settings=0x7f030007;
        public static final int abc_restore_data=0x7f030008;
        public static final int config_edit=0x7f030009;
        public static final int install=0x7f03000a;
        public static final int main=0x7f03000b;
        public static final int welcome=0x7f03000c;
        
    }
    
    public static final class menu {
        public static final int main=0x7f060000;
    }
    
    /** Clase de recursos String.
     */
    public static final class string {
        public static final int All=0x7f040061;
        public static final int Delete=0x7f040054;
        public static final int High=0x7f040068;
        public static final int aalias=0x7f040038;
        public static final int about=0x7f04004f;
        public static final int added_ipl=0x7f04005e;
        public static final int adevice=0x7f040050;
        public static final int app_name=0x7f040000;
        public static final int apply_restore=0x7f04005b;
        public static final int bc=0x7f040018;
        public static final int bl=0x7f040017;
        public static final int black=0x7f040022;
        public static final int bld=0x7f040027;
        public static final int btn_1=0x7f040071;
        public static final int btn_2=0x7f040072;
        public static final int btn_3=0x7f040074;
        public static final int btn_4=0x7f040075;
        public static final int btn_5=0x7f040073;
        public static final int cam_sen=0x7f04007b;
        public static final int cam_sen_type1=0x7f04007c;
        public static final int cam_sen_type2=0x7f04007d;
        public static final int cam_sen_type3=0x7f04007e;
        public static final int cardff=0x7f04003a;
        public static final int choose=0x7f040040;
        public static final int choose_fb=0x7f040047;
        public static final int created_restore=0x7f04005d;
        public static final int creater=0x7f040053;
        public static final int datnoexist=0x7f040087;
        public static final int delete_restore=0x7f04005c;
        public static final int deleted=0x7f040041;
        public static final int deleted_ipl=0x7f04005f;
        public static final int density=0x7f040011;
        public static final int details=0x7f040035;
        public static final int dff_view=0x7f040005;
        public static final int dfftype=0x7f04000c;
        public static final int dfl=0x7f040063;
        public static final int disableCulling =0x7f04002b;
        public static final int download=0x7f04003f;
        public static final int drawdistance=0x7f040037;
        public static final int extractedres=0x7f040045;
        public static final int extractingres=0x7f040042;
        public static final int file=0x7f040030;
        public static final int file_browser=0x7f040002;
        public static final int finish=0x7f04007a;
        public static final int flags=0x7f04004c;
        public static final int fog=0x7f040012;
        public static final int fogstup=0x7f040029;
        public static final int found=0x7f040033;
        public static final int frame=0x7f04002f;
        public static final int frames=0x7f04002e;
        public static final int gc=0x7f04001c;
        public static final int get_pro=0x7f040082;
        public static final int gradient=0x7f040010;
        public static final int grn=0x7f04001b;
        public static final int grnd=0x7f040026;
        public static final int gry=0x7f040023;
        public static final int gryc=0x7f040024;
        public static final int gryd=0x7f040028;
        public static final int gta3img=0x7f040081;
        public static final int hello_world=0x7f040001;
        public static final int help=0x7f040058;
        public static final int hnormal=0x7f040032;
        public static final int indexedres=0x7f040046;
        public static final int indexingIDE=0x7f040043;
        public static final int install_mod=0x7f040076;
        public static final int installed=0x7f040077;
        public static final int light=0x7f040013;
        public static final int limit1=0x7f040059;
        public static final int limit2=0x7f04005a;
        public static final int loaderdff=0x7f040048;
        public static final int loadingdff=0x7f04003e;
        public static final int lock_m=0x7f040086;
        public static final int lock_t=0x7f040085;
        public static final int low=0x7f040066;
        public static final int maxrender=0x7f040060;
        public static final int medium=0x7f040067;
        public static final int model=0x7f040015;
        public static final int no_upload=0x7f040080;
        public static final int nobj=0x7f040051;
        public static final int numObjs=0x7f040062;
        public static final int objdff=0x7f040039;
        public static final int org=0x7f04001f;
        public static final int parche_pre=0x7f040079;
        public static final int pkg_delete=0x7f04006e;
        public static final int pkg_install_info=0x7f04006d;
        public static final int pkg_install_title=0x7f04006c;
        public static final int please=0x7f04003c;
        public static final int posx=0x7f040049;
        public static final int posy=0x7f04004a;
        public static final int posz=0x7f04004b;
        public static final int rc=0x7f04001a;
        public static final int rd=0x7f040019;
        public static final int rdd=0x7f040025;
        public static final int render=0x7f04004d;
        public static final int render_1=0x7f04006f;
        public static final int render_2=0x7f040070;
        public static final int render_config=0x7f040004;
        public static final int render_ipl=0x7f040056;
        public static final int render_name=0x7f040003;
        public static final int rendering=0x7f040069;
        public static final int rest=0x7f040052;
        public static final int rot=0x7f04003b;
        public static final int rp=0x7f04004e;
        public static final int savingIndex=0x7f040044;
        public static final int sccolor=0x7f04000d;
        public static final int scene=0x7f040014;
        public static final int sconfig=0x7f04000a;
        public static final int sconfiging=0x7f04000b;
        public static final int select_ipl=0x7f040055;
        public static final int select_ipl_force=0x7f040057;
        public static final int settings=0x7f04006a;
        public static final int settingsRender=0x7f04006b;
        public static final int test=0x7f040016;
        public static final int texture=0x7f04002c;
        public static final int textureQu=0x7f040064;
        public static final int texture_in=0x7f040036;
        public static final int txd_pre=0x7f040078;
        public static final int txds=0x7f04002d;
        public static final int u_f=0x7f040008;
        public static final int u_fog=0x7f04000e;
        public static final int u_l=0x7f040006;
        public static final int u_m=0x7f040009;
        public static final int u_t=0x7f040007;
        public static final int u_tex=0x7f04000f;
        public static final int unlock_m=0x7f040084;
        public static final int unlock_t=0x7f040083;
        public static final int update=0x7f040088;
        public static final int vLow=0x7f040065;
        public static final int val_len=0x7f04007f;
        public static final int vcount=0x7f040031;
        public static final int viewobject=0x7f04003d;
        public static final int vio=0x7f040020;
        public static final int white=0x7f040021;
        public static final int wireframe=0x7f04002a;
        public static final int yes=0x7f040034;
        public static final int yllw=0x7f04001d;
        public static final int yllwc=0x7f04001e;
        
    }

    public static final class style {
    	public static final int AppTheme=0x7f050000;
    }
}
