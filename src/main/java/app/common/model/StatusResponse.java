package app.common.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The fetApyReqSts reply: the member's PRAN card requests found for the ack id or date range.
 */
@Keep
public class StatusResponse {
    public List<Request> requestList;

    @Keep
    public static class Request {
        public String ackId;
        public String requestDate;
        public String cardType;
        public String status;
    }
}
