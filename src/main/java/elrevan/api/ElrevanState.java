/*
 * Static fields that any code can read or overwrite; nothing here fills them.
 */
package elrevan.api;

/**
 * 服务端下发的区域状态：价格显示用的地区编号（0 台币，1 港币，2 马币，3 新币 ...）
 */
public class ElrevanState {

    public static int sessionFlag = 0;

    public static int currencyType = 0;
}
