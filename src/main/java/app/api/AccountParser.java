/*
 * Converts the account JSON payload into a ChannelDetails and reports it through a TaskCallback.
 * AuthApi.fetchAccount hands an instance of this class to httpClient.getUser, together with the
 * token that login produced. The user is filled from the "user" object, and the shared token is
 * stamped with that user's id. Each "subscription" element becomes a Subscription tied to the same
 * id. A JSONException at any step abandons the whole result and sends its message to
 * callback.onError instead.
 */
package app.api;

import api.result.JsonPayloadCallback;
import api.result.TaskCallback;
import app.subscriptions.db.Subscription;
import app.cache.token.Token;
import app.cache.user.User;
import app.details.ChannelDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the account payload into ChannelDetails: the user, the token, all
 * subscriptions and the selected one.
 */
class AccountParser implements JsonPayloadCallback {

    /**
     * The same Token object the caller passed in, so changes made here are visible to every holder
     * of it.
     */
    final Token token;
    final TaskCallback callback;
    final AuthApi api;

    AccountParser(AuthApi authApi, Token token, TaskCallback callback) {
        this.api = authApi;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void onError(String message) {

        // Only this exact message is mapped to onAccountDisabled. Any other message goes to
        // onError unchanged, and the null check lets a null message reach onError without
        // throwing.
        if (message != null && message.equals("Account is disabled.")) {
            callback.onAccountDisabled();
        } else {
            callback.onError(message);
        }
    }

    @Override
    public void onJsonPayload(JSONObject payload) {
        try {
            User user = new User();

            // Hour, minute and second are not zero-padded, so 09:05:07 is formatted as "9:5:7". No
            // time zone is set, so the login date uses the device's default zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.ENGLISH);

            JSONObject info = payload.getJSONObject("user");
            user.setUid(info.getInt("id"));
            user.setFullName(info.getString("full_name"));
            user.setUsername(info.getString("username"));
            user.setEmail(info.getString("email"));
            user.setCreatedAt(info.getString("created_at"));
            user.setTimezone(info.getString("timezone"));
            user.setLogged(true);
            user.setLoginDate(format.format(Calendar.getInstance().getTime()));

            // Mutates the caller's token before it is stored in ChannelDetails below.
            token.setUserId(user.getUid());

            List<Subscription> items = new ArrayList<>();

            JSONArray obj = payload.getJSONArray("subscription");
            Subscription selected = null;

            for (int i = 0; i < obj.length(); i++) {
                Subscription sub = new Subscription();

                JSONObject x = obj.getJSONObject(i);
                sub.setId(x.getInt("id"));

                // A JSON null plan_id prints as "null" and would make getInt throw, so in that
                // case the plan id is left unset.
                if (x.has("plan_id") && !x.get("plan_id").toString().equals("null")) {
                    sub.setPlanId(x.getInt("plan_id"));
                }

                if (x.has("price")) {
                    sub.setPrice(x.getDouble("price"));
                }

                if (x.has("name")) {
                    sub.setName(x.getString("name"));
                }

                if (x.has("date")) {
                    sub.setDate(x.getString("date"));
                }

                if (x.has("frequency")) {
                    // Read as a number and stored as its decimal string, so 12 becomes "12". A
                    // non-numeric value throws and ends the parse.
                    sub.setFrequency(String.valueOf(x.getInt("frequency")));
                }

                if (x.has("startDate")) {
                    sub.setStartDate(x.getString("startDate"));
                }

                if (x.has("dueDate")) {
                    sub.setDueDate(x.getString("dueDate"));
                }

                if (x.has("endDate")) {
                    sub.setEndDate(x.getString("endDate"));
                }

                // A missing status becomes "Unknown", so the equals check below never sees null.
                sub.setStatus(x.has("status") ? x.getString("status") : "Unknown");
                sub.setUserId(user.getUid());

                items.add(sub);

                // If several subscriptions are "Active", the last one in array order is selected.
                // If none is active, the selected item stays null.
                if (sub.getStatus().equals("Active")) {
                    selected = sub;
                }
            }

            ChannelDetails data = new ChannelDetails();
            data.setUser(user);
            data.setToken(token);
            data.setItems(items);
            data.setSelectedItem(selected);

            callback.onResult(data);

        } catch (JSONException e) {
            // A missing user field, a missing subscription array or a subscription without an id
            // all land here, and no partial ChannelDetails is delivered.
            callback.onError(e.getMessage());
        }
    }
}
