/*
 * Plain record of ten public int fields for a service; it has no methods, and every field starts
 * at 0.
 */
package com.WelraVo.tvservice;

class ChannelInfo {
    public int ServiceId;
    public int PmtId;
    public int Video_pid;
    public int Audio_pid;
    public int Video_Type;
    public int Audio_Type;
    public int sub_pid;
    public int LCN;
    public int composition_page_id;
    public int ancillary_page_id;
}
