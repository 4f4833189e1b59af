/*
 * Carries a code, a message and one data object with PublishTime, VersionID, MaxVersion,
 * MinVersion, AppType, DownloadAddress and State, all Strings. Nothing here compares versions or
 * checks the address, so a caller that compares versions must parse these strings itself. The data
 * class is inner, so it needs an enclosing UpdateModel to be built directly.
 */
package com.ralneno.model;

public class UpdateModel {


    private String Code;
    private String Msg;
    private data Data;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public data getData() {
        return Data;
    }

    /**
     * Replaces any earlier data object; passing null clears it.
     */
    public void setData(data data) {
        Data = data;
    }

    public class data {
        private String PublishTime;
        private String VersionID;
        /**
         * MaxVersion and MinVersion are plain text, so comparing them as strings puts "10" before
         * "9"; numeric comparison needs parsing first.
         */
        private String MaxVersion;
        private String MinVersion;
        private String AppType;
        /**
         * Stored exactly as given, with no format check.
         */
        private String DownloadAddress;
        private String State;

        public String getPublishTime() {
            return PublishTime;
        }

        public void setPublishTime(String PublishTime) {
            this.PublishTime = PublishTime;
        }

        public String getVersionID() {
            return VersionID;
        }

        public void setVersionID(String VersionID) {
            this.VersionID = VersionID;
        }

        public String getMaxVersion() {
            return MaxVersion;
        }

        public void setMaxVersion(String MaxVersion) {
            this.MaxVersion = MaxVersion;
        }

        public String getMinVersion() {
            return MinVersion;
        }

        public void setMinVersion(String MinVersion) {
            this.MinVersion = MinVersion;
        }

        public String getAppType() {
            return AppType;
        }

        public void setAppType(String AppType) {
            this.AppType = AppType;
        }

        public String getDownloadAddress() {
            return DownloadAddress;
        }

        public void setDownloadAddress(String DownloadAddress) {
            this.DownloadAddress = DownloadAddress;
        }

        public String getState() {
            return State;
        }

        public void setState(String State) {
            this.State = State;
        }
    }
}
