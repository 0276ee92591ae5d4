// Stand-in for Decoder.BASE64Encoder (a copy of the JDK's old sun.misc encoder): hands on to java.util.Base64,
// keeping that encoder's output form: lines of 76 characters, each full line ended by '\n'.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        String s = new String(Base64.getMimeEncoder(76, new byte[] { '\n' }).encode(data));
        return data.length > 0 && data.length % 57 == 0 ? s + "\n" : s;
    }
}
