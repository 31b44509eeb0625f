package io.dcloud.h592cfd6d.hmm.bean.statement;

import com.google.gson.annotations.SerializedName;

/**
 * xAPI verb: its IRI and a display language map.
 */
public class Verb {

    private String id;
    private Display display;

    public void setId(String id) {
        this.id = id;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    /**
     * Language map written with the keys "zh-CN", "en-US", "de-DE", "fr-FR" and "es-ES". Unset
     * languages are left out.
     */
    public static class Display {
        @SerializedName("zh-CN")
        private String zhCN;
        @SerializedName("en-US")
        private String enUS;
        @SerializedName("de-DE")
        private String deDE;
        @SerializedName("fr-FR")
        private String frFR;
        @SerializedName("es-ES")
        private String esES;

        public Display() {
        }

        public Display(String zhCN, String enUS) {
            this.zhCN = zhCN;
            this.enUS = enUS;
        }

        public Display(String zhCN, String enUS, String deDE, String frFR, String esES) {
            this.zhCN = zhCN;
            this.enUS = enUS;
            this.deDE = deDE;
            this.frFR = frFR;
            this.esES = esES;
        }

        public void setZhCN(String zhCN) {
            this.zhCN = zhCN;
        }

        public void setEnUS(String enUS) {
            this.enUS = enUS;
        }

        public void setDeDE(String deDE) {
            this.deDE = deDE;
        }

        public void setFrFR(String frFR) {
            this.frFR = frFR;
        }

        public void setEsES(String esES) {
            this.esES = esES;
        }
    }
}
