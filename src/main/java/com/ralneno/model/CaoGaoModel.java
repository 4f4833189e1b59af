/*
 * Holds the draft-box reply. Data.List gives each draft's ID, title, creation stamp, type ID and
 * type name, image paths and saved content blocks. The post editor reads one entry by position to
 * refill its title, type and blocks, and sends the ID back as CardDraftID.
 */
package com.ralneno.model;

import java.util.List;

/**
 * 草稿箱列表
 */
public class CaoGaoModel {
    private String Code;
    private String Msg;
    /**
     * There are no setters, so every value here comes only from parsing the reply.
     */
    private data Data;

    public data getData() {
        return Data;
    }

    public static class data {
        private List<list> List;

        public List<list> getList() {
            return List;
        }
    }

    public static class list {
        private String CardDraftID;
        private String Title;
        private String CreateTimeStamp;
        /**
         * Kept as text; the editor parses it with Integer.parseInt, so it must hold digits.
         */
        private String TypeID;
        private String TypeName;
        private List<String> Imgs;
        /**
         * May be null, which the editor treats as a draft with no blocks.
         */
        private List<SModel> ContentModels;

        public String getCardDraftID() {
            return CardDraftID;
        }

        public String getTitle() {
            return Title;
        }

        public String getCreateTimeStamp() {
            return CreateTimeStamp;
        }

        public String getTypeID() {
            return TypeID;
        }

        public String getTypeName() {
            return TypeName;
        }

        public List<String> getImgs() {
            return Imgs;
        }

        public List<SModel> getContentModels() {
            return ContentModels;
        }
    }
}
