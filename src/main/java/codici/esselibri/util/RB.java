/*
 * Groups app-wide constants in nested classes. views gives ten distinct view ids, 0 to 9, and menu
 * gives two annotation menu outcomes. data holds two mutable static slots for the current
 * navigation state and the current search state.
 */
package codici.esselibri.util;

import codici.esselibri.model.bean.NavigaProvvedimentoStatus;
import codici.esselibri.model.bean.RicercaStatus;

/**
 * Resource binding alternativo, costituito da classi innestate con campi statici.
 */
public class RB {

	public static final class views {
		public static final int NAVIGA_PROVVEDIMENTO_VIEW  = 0;
		public static final int HOME_VIEW                  = 1;
		public static final int ARTICOLI_INDEX_VIEW        = 2;
		public static final int INDICE_PROVVEDIMENTO_VIEW  = 3;
		public static final int ARTICLE_DETAIL_VIEW        = 4;
		public static final int PREFERITI_VIEW             = 5;
		public static final int CRONOLOGIA_VIEW            = 6;
		public static final int IMPOSTAZIONI               = 7;
		public static final int RICERCA_VIEW               = 8;
		public static final int ANNOTAZIONE_VIEW           = 9;
	}
	
	public static final class menu {
		public static final int MENU_ANNOTAZIONI_OK = 0;
		public static final int MENU_ANNOTAZIONI_KO = 1;
	}
	
	/**
	 * These are public, non-final statics that any code can overwrite. Both start as null, so a
	 * reader has to check them before use.
	 */
	public static final class data {
		public static NavigaProvvedimentoStatus navigaProvvedimentoStatus = null;
		public static RicercaStatus ricercaStatus = null;
	}
}
