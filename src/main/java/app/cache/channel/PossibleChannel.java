/*
 * Plain entity holding one channel code, which ChannelInsertAdapter reads when it binds an insert.
 */
package app.cache.channel;

import android.support.annotation.NonNull;

public class PossibleChannel {

    @NonNull
    private String code;

    @NonNull
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
