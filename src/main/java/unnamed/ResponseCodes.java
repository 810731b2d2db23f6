/*
 * Names the server's reply codes as the strings replies carry; success is "0".
 */
package unnamed;

/**
 * 服务器返回码
 */
public enum ResponseCodes
{
    SUCCESS("0");

    private final String value;

    ResponseCodes(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
