package cn.waps;

/**
 * Stand-in for the offer-wall SDK's callback (cn.waps), which no registry serves: the wall
 * answers a points request through it.
 */
public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
