package net.daum.mf.imagefilter.util.bezier;

import java.util.Iterator;
import java.util.Vector;

// x값을 일정한 간격으로 증가시킬 때의 y값을 3차 베지어 곡선으로 미리 계산해 두고,
// 요청된 x값에 대응하는 캐시값을 찾아 돌려주는 타이밍 펑션이다.

public class BezierTiming {
	// x축 [0, 1] 구간을 나누는 단위. 결과 배열은 이 값 + 1 만큼의 크기를 가진다.
	
	static int BEZIER_FIXED_FLOAT_BASE = 1000;
	
	// 결과 값을 담는 배열의 값이 계산되지 않았을 때 받는 Number값이다.
	static float BEZIER_NOT_DEFINED = -100000000;
	
	// 곡선을 정의하는 4개의 ControlPoint를 가지고 있다.
	private Vector<Point2D> controlPoints;
	
	// x축 인덱스별 결과 y값을 가지고 있다.
	// result[i]는 x = i / BEZIER_FIXED_FLOAT_BASE 일 때 ControlPoint들에 의해 나오는 y값이다.
	private Vector<Float> result;

	// Cubic Bezier Curve 값을 만들기 위한 기반 함수
	public static Point2D bezier4(Point2D p0, Point2D p1, Point2D p2, Point2D p3, double t) {
		double x, y;

		double x0 = p0.getX();
		double y0 = p0.getY();
		double x1 = p1.getX();
		double y1 = p1.getY();
		double x2 = p2.getX();
		double y2 = p2.getY();
		double x3 = p3.getX();
		double y3 = p3.getY();

		x = (1 - t) * (1 - t) * (1 - t) * x0 + 3 * t * (1 - t) * (1 - t) * x1 + 3 * t * t * (1 - t) * x2 + t * t * t * x3;

		y = (1 - t) * (1 - t) * (1 - t) * y0 + 3 * t * (1 - t) * (1 - t) * y1 + 3 * t * t * (1 - t) * y2 + t * t * t * y3;

		return new Point2D((float) x, (float) y);
	}

	/**
	 * Fills 1001 slots (indices 0..1000) with the sentinel. build() reads controlPoints, which
	 * only buildWithControlPoints sets.
	 */
	public BezierTiming() {
		result = new Vector<Float>();

		for (int i = 0; i < BEZIER_FIXED_FLOAT_BASE + 1; i++) {
			result.add(BEZIER_NOT_DEFINED);
		}
	}

	// 값이 BEZIER_NOT_DEFINED인 인덱스를 양쪽에서 가장 가까운 정의된 값들로 선형 보간하여 채운다.
	protected void fillValue(int index) {
		if (result.get(index) == BEZIER_NOT_DEFINED) {
			int resultSize = result.size();

			if (index < 0 || index >= resultSize) return;

			// linear interpolation. 선형 보간법.
			int x0 = index;
			do {
				x0--;
			} while (x0 >= 0 && result.get(x0) == BEZIER_NOT_DEFINED);

			int last = index;
			do {
				last++;
			}
			while (last < resultSize && result.get(last) == BEZIER_NOT_DEFINED);

			if (last >= resultSize) last = resultSize - 1;

			// E.g. x0 = 10 (0.2), last = 14 (0.6), index 12: 0.2 + 2/4 * 0.4 = 0.4.
			int numberOfPoints = last - x0;
			float dy = result.get(last) - result.get(x0);
			result.set(index, result.get(x0) + (float) (index - x0) / numberOfPoints * dy);
		}
	}

	public double getValue(double xf) {
		int x = (int) Math.round(BEZIER_FIXED_FLOAT_BASE * xf);
		int lastX = result.size() - 1;
		// Only the upper end is clamped; xf below -0.0005 yields a negative index and get throws.
		x = (x <= lastX) ? x : lastX;

		return result.get(x);
	}

	// x값에 해당하는 결과 배열의 인덱스를 구한다.
	protected int getXIndex(double xf) {
		int x = (int) Math.round(BEZIER_FIXED_FLOAT_BASE * xf);
		int lastX = result.size() - 1;
		x = (x <= lastX) ? x : lastX;

		return x;
	}

	public void build() {
		int resultSize = result.size();
		Vector<Vector<Double>> table = new Vector<Vector<Double>>();
		for (int i = 0; i < resultSize; i++) {
			table.add(new Vector<Double>());
		}

		Point2D p0 = controlPoints.get(0);
		Point2D p1 = controlPoints.get(1);
		Point2D p2 = controlPoints.get(2);
		Point2D p3 = controlPoints.get(3);

		double dx = 1.0 / (double) BEZIER_FIXED_FLOAT_BASE;
		// Repeated addition of 0.001 may stop short of t = 1.0; the endpoint patch below covers
		// that.
		for (double xf = 0.0; xf <= 1.0; xf += dx) {

			Point2D p = bezier4(p0, p1, p2, p3, xf);
			// The truncated index stays in 0..1000 only while all control point x values lie in
			// [0, 1].
			int x = (int) (p.getX() * BEZIER_FIXED_FLOAT_BASE);
			double y = p.getY(); // float to double

			// Several t may share a slot and are averaged below; slots no t reaches keep the
			// sentinel.
			Vector<Double> vector = table.get(x);
			vector.add(y);
		}

		int lastX = resultSize - 1;
		for (int x = 0; x < resultSize; x++) {
			Vector<Double> vector = table.get(x);

			double sum = 0;
			int n = 0;
			Iterator<Double> iter = vector.iterator();
			while (iter.hasNext()) {
				sum = sum + iter.next().doubleValue();
				n++;
			}

			if (n > 0) {
				result.set(x, (float) (sum / n));
			}
		}

		// x=0와 x=1이 정확하게 계산되지 않는 경우 0,1을 대응하는 control point의 값으로 한다.
		if (result.get(0) == BEZIER_NOT_DEFINED) {
			result.set(0, controlPoints.get(0).getY());
		}

		if (result.get(lastX) == BEZIER_NOT_DEFINED) {
			result.set(lastX, controlPoints.get(3).getY());
		}

		// Both ends are set by now, so each walk finds anchors; left-to-right order lets each
		// filled slot anchor the next.
		for (int x = 0; x < resultSize; x++) {
			if (result.get(x) == BEZIER_NOT_DEFINED) {
				fillValue(x);
			}
		}
	}

	// 전달된 배열의 앞쪽 n개를 ControlPoint로 사용하여 결과 값을 만든다. build()는 c0 c1 c2 c3 4개의 ControlPoint를 사용한다.
	public void buildWithControlPoints(Point2D[] pList, int n) {
		controlPoints = new Vector<Point2D>();
		for (int i = 0; i < n; i++) {
			controlPoints.add(pList[i]);
		}

		build();
	}

}
