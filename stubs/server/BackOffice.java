// Stand-in for the app's backend: what its back office and the payment / platform partners do, as
// calls a test (or the start command) can make: payment notices, payouts, refunds, platform orders.
package server;

/**
 * Stand-in for the app's backend: the actions that do not come from the app. Payment SDK stand-ins
 * answer "unpaid", so a test reports the payment here (the same as {@code alipayCallBack.do}).
 */
public final class BackOffice {

    private BackOffice() {
    }

    /** Reports an order (parentNo) or top-up (orderNo) paid through ALIPAY or WEIXIN; "success" when it took. */
    public static String pay(String tradeNo, String channel) {
        return CartApi.confirmPayment(tradeNo, channel);
    }

    /** Pays out (FINISH) or refuses (REFUSE, money back to the balance) a withdrawal applied for. */
    public static void settleWithdrawal(String withdrawNo, boolean paid) {
        MoneyApi.settleWithdrawal(withdrawNo, paid);
    }

    /** A platform reports a taoke order of goods (type 1-3) for the user; status 12 paid, 3 settled, 13 expired. */
    public static String reportTkOrder(String userId, String goodNo, String status) {
        return SalesApi.reportTkOrder(userId, goodNo, status);
    }

    /** A platform changes a taoke order's status (12 paid, 3 settled, 13 expired). */
    public static void setTkOrderStatus(String orderNo, String status) {
        SalesApi.setTkStatus(orderNo, status);
    }

    /**
     * Decides a refund asked with return.do: approved it is RETURNED (stock back, a balance payment
     * goes back to the balance), refused it is PAY_SUCCESS again.
     */
    public static void decideRefund(String orderNo, boolean approve) {
        synchronized (Books.class) {
            Orders.Found f = Orders.findAny(orderNo);
            if (f == null || !Orders.RETURNING.equals(f.merchant.status)) {
                throw new IllegalArgumentException("no refund asked for " + orderNo);
            }
            Orders.refund(f.user, f.order, f.merchant, approve);
        }
    }

    /** Moves the start of the user's sign-in (free) records back by the days, e.g. to let them run out. */
    public static void ageFreeRecords(String userId, int days) {
        synchronized (Books.class) {
            Store.User u = Store.user(userId);
            Books.Book b = Books.peek(u);
            if (b != null) {
                for (Books.Free f : b.frees) {
                    f.start -= days * 86400000L;
                }
            }
        }
    }
}
