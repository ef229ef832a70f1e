/*
 * Declares shared constants for the LZX model. These are an int marker for unknown values, an LZX
 * namespace prefix and URI, a few fixed name strings, and two pairs of parallel tables. The pairs
 * are tag codes T_ with tag names TS_, and property codes P_ with property names PS_. Each table
 * numbers its entries from 1 upward in steps of one, in ASCII order of the names. A class that
 * implements this interface can use every constant unqualified. All of them are compile-time
 * constants, so classes that read them hold copies of the values and must be rebuilt when a value
 * changes.
 */
package com.rallemex.laszlo.model;

public interface LzConstants {

	/** Marks an unknown value. */
	public static final int UNKNOWN = Integer.MIN_VALUE;
	
	/**
	 * This is an Integer object, not an int constant. Because it is made with new Integer, it is a
	 * separate instance from any other boxed 101. An identity test such as Integer.valueOf(101) ==
	 * P_RUNTIME is therefore false, and comparisons against it need equals or unboxing. Unlike the
	 * primitive constants in this interface, it is not a compile-time constant, so readers see it
	 * through the field rather than through a copied value.
	 */
	public static final Integer P_RUNTIME = new Integer(101);
	
	/**
	 * This prefix is paired with NS_LZX below. Code that writes or matches qualified LZX names
	 * joins the two: the prefix gives the short form, such as lzx:view, and the URI is the
	 * namespace it stands for.
	 */
	public static final String PRE_LZX = "lzx";
	/**
	 * This is the namespace URI that PRE_LZX is bound to. Namespace-aware matching compares URIs
	 * character for character, so any change here must be mirrored in every document and reader
	 * that uses the prefix.
	 */
	public static final String NS_LZX = "http://www.laszlosystems.com/2003/05/lzx";
	
	/**
	 * Each of these five fields is named exactly as the string it holds, so code that uses one
	 * reads as the literal word. Names spelled with the same letters in a different case are
	 * different strings for equals and for map keys.
	 */
	public static final String parent = "parent";
	public static final String classroot = "classroot";
	public static final String immediateparent = "immediateparent";
	/**
	 * These two strings start with an upper-case letter, unlike the three names above. They
	 * therefore sort before all lower-case names under String.compareTo and never match those
	 * names in case-sensitive lookups.
	 */
	public static final String LzEvent = "LzEvent";
	public static final String LzDeclaredEvent = "LzDeclaredEvent";

	/**
	 * Tag codes begin at 1 and end at T_when = 56 with no gaps. An array indexed by tag code
	 * therefore needs 57 slots, with slot 0 unused. UNKNOWN, which is Integer.MIN_VALUE, can never
	 * collide with a real code, because every code here is positive.
	 */
	public static final int T_a = 1;
	public static final int T_agent = 2;
	public static final int T_allow = 3;
	public static final int T_animator = 4;
	public static final int T_animatorgroup = 5;
	public static final int T_attribute = 6;
	public static final int T_audio = 7;
	public static final int T_b = 8;
	public static final int T_br = 9;
	public static final int T_canvas = 10;
	/**
	 * The tag names class, import and interface are Java keywords. For that reason the table uses
	 * them only after the T_ and TS_ prefixes and never as bare identifiers.
	 */
	public static final int T_class = 11;
	public static final int T_command = 12;
	public static final int T_connection = 13;
	public static final int T_connectiondatasource = 14;
	public static final int T_datapath = 15;
	public static final int T_datapointer = 16;
	public static final int T_dataselectionmanager = 17;
	public static final int T_dataset = 18;
	public static final int T_datasource = 19;
	public static final int T_debug = 20;
	public static final int T_deny = 21;
	public static final int T_doc = 22;
	public static final int T_event = 23;
	public static final int T_face = 24;
	public static final int T_font = 25;
	public static final int T_frame = 26;
	public static final int T_handler = 27;
	public static final int T_i = 28;
	public static final int T_img = 29;
	public static final int T_import = 30;
	public static final int T_include = 31;
	public static final int T_inputtext = 32;
	/**
	 * The codes follow strict alphabetical order of the tag names. Inserting a new name in its
	 * sorted place and renumbering would change the code of every later tag, for example moving
	 * T_view from 55 to 56. Any stored or hard-coded code values would then point at the wrong
	 * tag.
	 */
	public static final int T_interface = 33;
	public static final int T_layout = 34;
	public static final int T_li = 35;
	public static final int T_library = 36;
	public static final int T_method = 37;
	public static final int T_node = 38;
	public static final int T_otherwise = 39;
	/**
	 * This tag code is 40, while the property P_p with the same name is 95, and code 40 in the
	 * property table is P_fontstyle. Tag and property codes share one numeric range, so a bare int
	 * does not say which table it belongs to. Lookups must keep the two tables apart.
	 */
	public static final int T_p = 40;
	public static final int T_pattern = 41;
	public static final int T_pre = 42;
	public static final int T_preloadresource = 43;
	public static final int T_resource = 44;
	public static final int T_script = 45;
	public static final int T_security = 46;
	public static final int T_selectionmanager = 47;
	public static final int T_splash = 48;
	public static final int T_state = 49;
	public static final int T_stylesheet = 50;
	public static final int T_switch = 51;
	public static final int T_text = 52;
	public static final int T_trait = 53;
	public static final int T_u = 54;
	/**
	 * The names datapath, dataset and view here have separate counterparts in the property table
	 * or elsewhere, each with its own numbering. Only the T_ and TS_ pairs at the same suffix
	 * belong together.
	 */
	public static final int T_view = 55;
	public static final int T_when = 56;

	/**
	 * Each TS_ string is exactly the suffix of its field name, and it lines up with the T_ code of
	 * that suffix. TS_a goes with T_a = 1, and TS_when goes with T_when = 56. A map from tag name
	 * to code built from these two lists relies on that pairing staying intact.
	 */
	public static final String TS_a = "a";
	public static final String TS_agent = "agent";
	public static final String TS_allow = "allow";
	public static final String TS_animator = "animator";
	public static final String TS_animatorgroup = "animatorgroup";
	public static final String TS_attribute = "attribute";
	public static final String TS_audio = "audio";
	public static final String TS_b = "b";
	public static final String TS_br = "br";
	public static final String TS_canvas = "canvas";
	/**
	 * The string class appears as both a tag name and a property name, with tag code 11 (T_class)
	 * and property code 19 (P_class). Telling which one is meant depends on whether the name
	 * appeared as an element or as an attribute, not on the string itself.
	 */
	public static final String TS_class = "class";
	public static final String TS_command = "command";
	public static final String TS_connection = "connection";
	public static final String TS_connectiondatasource = "connectiondatasource";
	public static final String TS_datapath = "datapath";
	public static final String TS_datapointer = "datapointer";
	public static final String TS_dataselectionmanager = "dataselectionmanager";
	public static final String TS_dataset = "dataset";
	public static final String TS_datasource = "datasource";
	public static final String TS_debug = "debug";
	public static final String TS_deny = "deny";
	public static final String TS_doc = "doc";
	public static final String TS_event = "event";
	public static final String TS_face = "face";
	public static final String TS_font = "font";
	public static final String TS_frame = "frame";
	public static final String TS_handler = "handler";
	public static final String TS_i = "i";
	public static final String TS_img = "img";
	public static final String TS_import = "import";
	public static final String TS_include = "include";
	public static final String TS_inputtext = "inputtext";
	public static final String TS_interface = "interface";
	public static final String TS_layout = "layout";
	public static final String TS_li = "li";
	public static final String TS_library = "library";
	public static final String TS_method = "method";
	public static final String TS_node = "node";
	public static final String TS_otherwise = "otherwise";
	/**
	 * The single-letter names a, b, i, p and u are compared as whole strings. For example, p is a
	 * different key from pre and from password, even though it is a prefix of both.
	 */
	public static final String TS_p = "p";
	public static final String TS_pattern = "pattern";
	public static final String TS_pre = "pre";
	public static final String TS_preloadresource = "preloadresource";
	public static final String TS_resource = "resource";
	public static final String TS_script = "script";
	public static final String TS_security = "security";
	public static final String TS_selectionmanager = "selectionmanager";
	public static final String TS_splash = "splash";
	public static final String TS_state = "state";
	public static final String TS_stylesheet = "stylesheet";
	public static final String TS_switch = "switch";
	public static final String TS_text = "text";
	public static final String TS_trait = "trait";
	public static final String TS_u = "u";
	public static final String TS_view = "view";
	/**
	 * This is the last tag name, and it pairs with T_when = 56. Between them, the tag tables hold
	 * 56 codes and 56 strings.
	 */
	public static final String TS_when = "when";
	
	/**
	 * Property codes run from 1 up to P_yoffset = 167 with no gaps. A table indexed by property
	 * code needs 168 slots, with slot 0 unused. The largest tag code is 56 and the largest
	 * property code is 167, so both fit in a byte-sized range if they are ever packed.
	 */
	public static final int P_aaactive = 1;
	public static final int P_aadescription = 2;
	public static final int P_aaname = 3;
	public static final int P_aasilent = 4;
	public static final int P_aatabindex = 5;
	public static final int P_acceptencodings = 6;
	public static final int P_accessible = 7;
	public static final int P_active = 8;
	public static final int P_align = 9;
	public static final int P_apply = 10;
	public static final int P_args = 11;
	public static final int P_attribute = 12;
	public static final int P_authenticator = 13;
	public static final int P_authparam = 14;
	public static final int P_axis = 15;
	public static final int P_bgcolor = 16;
	public static final int P_cacheable = 17;
	public static final int P_center = 18;
	/**
	 * The codes follow ASCII order of the names, so every existing number shifts if a name is
	 * inserted in the middle. For example, a new name that sorted before class would push P_class
	 * from 19 to 20 and move every later property code up by one as well.
	 */
	public static final int P_class = 19;
	public static final int P_clickable = 20;
	public static final int P_clickregion = 21;
	public static final int P_clip = 22;
	public static final int P_color = 23;
	public static final int P_cursor = 24;
	public static final int P_dataloadtimeout = 25;
	public static final int P_datapath = 26;
	public static final int P_debug = 27;
	public static final int P_defaultplacement = 28;
	public static final int P_duration = 29;
	public static final int P_embedfonts = 30;
	public static final int P_endpoint = 31;
	public static final int P_event = 32;
	public static final int P_extends = 33;
	public static final int P_face = 34;
	public static final int P_fgcolor = 35;
	public static final int P_focusable = 36;
	public static final int P_focustrap = 37;
	public static final int P_font = 38;
	public static final int P_fontsize = 39;
	public static final int P_fontstyle = 40;
	public static final int P_frame = 41;
	public static final int P_from = 42;
	public static final int P_getresponseheaders = 43;
	public static final int P_group = 44;
	public static final int P_heartbeat = 45;
	public static final int P_height = 46;
	public static final int P_hideafterinit = 47;
	public static final int P_href = 48;
	public static final int P_hspace = 49;
	public static final int P_id = 50;
	public static final int P_ignoreplacement = 51;
	public static final int P_indirect = 52;
	public static final int P_initstage = 53;
	public static final int P_key = 54;
	public static final int P_label = 55;
	public static final int P_lastframe = 56;
	public static final int P_layout = 57;
	public static final int P_libraries = 58;
	public static final int P_locked = 59;
	public static final int P_maxlength = 60;
	public static final int P_maxtextheight = 61;
	public static final int P_maxtextwidth = 62;
	public static final int P_medialoadtimeout = 63;
	public static final int P_method = 64;
	public static final int P_motion = 65;
	public static final int P_multiline = 66;
	public static final int P_name = 67;
	public static final int P_namespace = 68;
	public static final int P_nsprefix = 69;
	public static final int P_onapply = 70;
	public static final int P_onblur = 71;
	public static final int P_onclick = 72;
	public static final int P_onconnect = 73;
	public static final int P_ondata = 74;
	public static final int P_ondblclick = 75;
	public static final int P_ondisconnect = 76;
	public static final int P_onerror = 77;
	public static final int P_onfocus = 78;
	public static final int P_oninit = 79;
	public static final int P_onkeydown = 80;
	public static final int P_onkeyup = 81;
	public static final int P_onload = 82;
	public static final int P_onmousedown = 83;
	public static final int P_onmouseout = 84;
	public static final int P_onmouseover = 85;
	public static final int P_onmouseup = 86;
	public static final int P_onremove = 87;
	public static final int P_onselect = 88;
	public static final int P_onstart = 89;
	public static final int P_onstop = 90;
	public static final int P_ontimeout = 91;
	public static final int P_onuserdisconnect = 92;
	public static final int P_opacity = 93;
	public static final int P_options = 94;
	/**
	 * This code is 95, so its value differs from T_p = 40, even though the property name and the
	 * tag name are both the string p.
	 */
	public static final int P_p = 95;
	public static final int P_password = 96;
	public static final int P_pattern = 97;
	public static final int P_paused = 98;
	public static final int P_persistent = 99;
	public static final int P_pixellock = 100;
	public static final int P_placement = 101;
	public static final int P_play = 102;
	public static final int P_pooling = 103;
	public static final int P_process = 104;
	public static final int P_proxied = 105;
	public static final int P_querystring = 106;
	public static final int P_querytype = 107;
	public static final int P_queuerequests = 108;
	public static final int P_ratio = 109;
	public static final int P_receiveuserdisconnect = 110;
	public static final int P_reference = 111;
	public static final int P_relative = 112;
	public static final int P_repeat = 113;
	public static final int P_replication = 114;
	public static final int P_request = 115;
	public static final int P_required = 116;
	public static final int P_rerunxpath = 117;
	public static final int P_resizable = 118;
	public static final int P_resize = 119;
	public static final int P_resource = 120;
	public static final int P_resourcename = 121;
	public static final int P_rotation = 122;
	public static final int P_runtime = 123;
	public static final int P_secure = 124;
	public static final int P_secureport = 125;
	public static final int P_selectable = 126;
	public static final int P_selectiontype = 127;
	public static final int P_setter = 128;
	public static final int P_showInternalProperties = 129;
	public static final int P_showhandcursor = 130;
	public static final int P_size = 131;
	public static final int P_sortorder = 132;
	public static final int P_sortpath = 133;
	public static final int P_source = 134;
	public static final int P_spacing = 135;
	public static final int P_src = 136;
	public static final int P_stage = 137;
	public static final int P_start = 138;
	public static final int P_stretches = 139;
	public static final int P_style = 140;
	public static final int P_synchronized = 141;
	public static final int P_synctoload = 142;
	public static final int P_target = 143;
	public static final int P_text = 144;
	public static final int P_textheight = 145;
	public static final int P_textwidth = 146;
	public static final int P_timeout = 147;
	public static final int P_title = 148;
	public static final int P_to = 149;
	public static final int P_toggle = 150;
	public static final int P_trimwhitespace = 151;
	/**
	 * Several names are shared between the two tables with different codes. Examples are type,
	 * text, pattern and resource, such as P_text = 144 against T_text = 52. A combined
	 * name-to-code map would make one of each pair shadow the other.
	 */
	public static final int P_type = 152;
	public static final int P_url = 153;
	public static final int P_validate = 154;
	public static final int P_valign = 155;
	public static final int P_value = 156;
	public static final int P_version = 157;
	public static final int P_visible = 158;
	public static final int P_vspace = 159;
	public static final int P_when = 160;
	public static final int P_width = 161;
	public static final int P_with = 162;
	public static final int P_x = 163;
	public static final int P_xoffset = 164;
	public static final int P_xpath = 165;
	public static final int P_y = 166;
	/**
	 * This is the last property code. P_ codes and PS_ names each number 167, and they pair up by
	 * suffix.
	 */
	public static final int P_yoffset = 167;



	/**
	 * Each PS_ string matches the suffix of its field name and pairs with the P_ code of the same
	 * suffix. For example, PS_aaactive goes with P_aaactive = 1, and PS_yoffset goes with
	 * P_yoffset = 167.
	 */
	public static final String PS_aaactive = "aaactive";
	public static final String PS_aadescription = "aadescription";
	public static final String PS_aaname = "aaname";
	public static final String PS_aasilent = "aasilent";
	public static final String PS_aatabindex = "aatabindex";
	public static final String PS_acceptencodings = "acceptencodings";
	public static final String PS_accessible = "accessible";
	public static final String PS_active = "active";
	public static final String PS_align = "align";
	public static final String PS_apply = "apply";
	public static final String PS_args = "args";
	public static final String PS_attribute = "attribute";
	public static final String PS_authenticator = "authenticator";
	public static final String PS_authparam = "authparam";
	public static final String PS_axis = "axis";
	public static final String PS_bgcolor = "bgcolor";
	public static final String PS_cacheable = "cacheable";
	public static final String PS_center = "center";
	/**
	 * This string also appears as TS_class. A String lookup alone cannot tell the tag from the
	 * property. The context in which the name was read decides whether the code is 11 or 19.
	 */
	public static final String PS_class = "class";
	public static final String PS_clickable = "clickable";
	public static final String PS_clickregion = "clickregion";
	public static final String PS_clip = "clip";
	public static final String PS_color = "color";
	public static final String PS_cursor = "cursor";
	public static final String PS_dataloadtimeout = "dataloadtimeout";
	public static final String PS_datapath = "datapath";
	public static final String PS_debug = "debug";
	public static final String PS_defaultplacement = "defaultplacement";
	public static final String PS_duration = "duration";
	public static final String PS_embedfonts = "embedfonts";
	public static final String PS_endpoint = "endpoint";
	public static final String PS_event = "event";
	public static final String PS_extends = "extends";
	public static final String PS_face = "face";
	public static final String PS_fgcolor = "fgcolor";
	public static final String PS_focusable = "focusable";
	public static final String PS_focustrap = "focustrap";
	public static final String PS_font = "font";
	public static final String PS_fontsize = "fontsize";
	public static final String PS_fontstyle = "fontstyle";
	public static final String PS_frame = "frame";
	public static final String PS_from = "from";
	public static final String PS_getresponseheaders = "getresponseheaders";
	public static final String PS_group = "group";
	public static final String PS_heartbeat = "heartbeat";
	public static final String PS_height = "height";
	public static final String PS_hideafterinit = "hideafterinit";
	public static final String PS_href = "href";
	public static final String PS_hspace = "hspace";
	public static final String PS_id = "id";
	public static final String PS_ignoreplacement = "ignoreplacement";
	public static final String PS_indirect = "indirect";
	/**
	 * The extra space in this declaration is only whitespace. The value is initstage, the same as
	 * the suffix of the field name.
	 */
	public static final String PS_initstage =  "initstage";
	public static final String PS_key = "key";
	public static final String PS_label = "label";
	public static final String PS_lastframe = "lastframe";
	public static final String PS_layout = "layout";
	public static final String PS_libraries = "libraries";
	public static final String PS_locked = "locked";
	public static final String PS_maxlength = "maxlength";
	public static final String PS_maxtextheight = "maxtextheight";
	public static final String PS_maxtextwidth = "maxtextwidth";
	public static final String PS_medialoadtimeout = "medialoadtimeout";
	public static final String PS_method = "method";
	public static final String PS_motion = "motion";
	public static final String PS_multiline = "multiline";
	public static final String PS_name = "name";
	public static final String PS_namespace = "namespace";
	public static final String PS_nsprefix = "nsprefix";
	public static final String PS_onapply = "onapply";
	public static final String PS_onblur = "onblur";
	public static final String PS_onclick = "onclick";
	public static final String PS_onconnect = "onconnect";
	public static final String PS_ondata = "ondata";
	public static final String PS_ondblclick = "ondblclick";
	public static final String PS_ondisconnect = "ondisconnect";
	public static final String PS_onerror = "onerror";
	public static final String PS_onfocus = "onfocus";
	public static final String PS_oninit = "oninit";
	public static final String PS_onkeydown = "onkeydown";
	public static final String PS_onkeyup = "onkeyup";
	public static final String PS_onload = "onload";
	public static final String PS_onmousedown = "onmousedown";
	public static final String PS_onmouseout = "onmouseout";
	public static final String PS_onmouseover = "onmouseover";
	public static final String PS_onmouseup = "onmouseup";
	public static final String PS_onremove = "onremove";
	public static final String PS_onselect = "onselect";
	public static final String PS_onstart = "onstart";
	public static final String PS_onstop = "onstop";
	public static final String PS_ontimeout = "ontimeout";
	public static final String PS_onuserdisconnect = "onuserdisconnect";
	public static final String PS_opacity = "opacity";
	public static final String PS_options = "options";
	/**
	 * This string is the same as TS_p. Because Java interns string constants, TS_p == PS_p holds
	 * true, yet the codes they pair with are 40 and 95.
	 */
	public static final String PS_p = "p";
	public static final String PS_password = "password";
	public static final String PS_pattern = "pattern";
	public static final String PS_paused = "paused";
	public static final String PS_persistent = "persistent";
	public static final String PS_pixellock = "pixellock";
	public static final String PS_placement = "placement";
	public static final String PS_play = "play";
	public static final String PS_pooling = "pooling";
	public static final String PS_process = "process";
	public static final String PS_proxied = "proxied";
	public static final String PS_querystring = "querystring";
	public static final String PS_querytype = "querytype";
	public static final String PS_queuerequests = "queuerequests";
	public static final String PS_ratio = "ratio";
	public static final String PS_receiveuserdisconnect = "receiveuserdisconnect";
	public static final String PS_reference = "reference";
	public static final String PS_relative = "relative";
	public static final String PS_repeat = "repeat";
	public static final String PS_replication = "replication";
	public static final String PS_request = "request";
	public static final String PS_required = "required";
	public static final String PS_rerunxpath = "rerunxpath";
	public static final String PS_resizable = "resizable";
	public static final String PS_resize = "resize";
	public static final String PS_resource = "resource";
	public static final String PS_resourcename = "resourcename";
	public static final String PS_rotation = "rotation";
	public static final String PS_runtime = "runtime";
	public static final String PS_secure = "secure";
	public static final String PS_secureport = "secureport";
	public static final String PS_selectable = "selectable";
	public static final String PS_selectiontype = "selectiontype";
	public static final String PS_setter = "setter";
	/**
	 * Any matching against this name is case-sensitive, so only the exact spelling
	 * showInternalProperties equals it under equals. A name spelled in all lower case would not
	 * match and would find no code.
	 */
	public static final String PS_showInternalProperties = "showInternalProperties";
	public static final String PS_showhandcursor = "showhandcursor";
	public static final String PS_size = "size";
	public static final String PS_sortorder = "sortorder";
	public static final String PS_sortpath = "sortpath";
	public static final String PS_source = "source";
	public static final String PS_spacing = "spacing";
	public static final String PS_src = "src";
	public static final String PS_stage = "stage";
	public static final String PS_start = "start";
	public static final String PS_stretches = "stretches";
	public static final String PS_style = "style";
	public static final String PS_synchronized = "synchronized";
	public static final String PS_synctoload = "synctoload";
	public static final String PS_target = "target";
	public static final String PS_text = "text";
	public static final String PS_textheight = "textheight";
	public static final String PS_textwidth = "textwidth";
	public static final String PS_timeout = "timeout";
	public static final String PS_title = "title";
	public static final String PS_to = "to";
	public static final String PS_toggle = "toggle";
	public static final String PS_trimwhitespace = "trimwhitespace";
	public static final String PS_type = "type";
	public static final String PS_url = "url";
	public static final String PS_validate = "validate";
	public static final String PS_valign = "valign";
	public static final String PS_value = "value";
	public static final String PS_version = "version";
	public static final String PS_visible = "visible";
	public static final String PS_vspace = "vspace";
	public static final String PS_when = "when";
	public static final String PS_width = "width";
	public static final String PS_with = "with";
	public static final String PS_x = "x";
	public static final String PS_xoffset = "xoffset";
	public static final String PS_xpath = "xpath";
	public static final String PS_y = "y";
	/**
	 * This is the last property name, and it pairs with P_yoffset = 167. In the whole interface,
	 * the tag tables hold 56 entries each and the property tables hold 167 entries each.
	 */
	public static final String PS_yoffset = "yoffset";
}
