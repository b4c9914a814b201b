package net.daum.mf.imagefilter.util.bezier;

import java.util.Vector;

public class Point2D {
	// 벡터 연산에 필요한 기능만 가진 2차원 점.
	private float x, y;

	public Point2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static Point2D ZERO() {
		return new Point2D(0, 0);
	}
	
	public static Point2D UNDEFINED() {
		// Same value as BezierTiming.BEZIER_NOT_DEFINED; isUndefined matches it only exactly.
		return new Point2D(-100000000, -100000000);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean isEqual(Point2D p) {
		return (x == p.getX()) && (y == p.getY());
	}

	public boolean isZero() {
		return isEqual(ZERO());
	}

	public boolean isUndefined() {
		return isEqual(UNDEFINED());
	}

	public Point2D addPoint(Point2D p) {
		return new Point2D(x + p.getX(), y + p.getY());
	}
	
	public Point2D scale(float scaleValue) {
		// Returns this instance itself, not a copy; Normalize on the result also changes the
		// original.
		if (scaleValue == 1) return this;
		else {
			if (isUndefined()) return UNDEFINED();
			else return new Point2D(x * scaleValue, y * scaleValue);
		}
	}

	public float lengthSquared() {
		return (x * x) + (y * y);
	}

	public float length() {
		float l = lengthSquared();
		l = (float) Math.sqrt(l);
		return l;
	}
	
	// 길이의 역수를 한 번 구해 두고 곱한다. 이 점 자신도 정규화된다.
	public Point2D Normalize() {
		// A zero-length point makes a infinite and x, y NaN.
		float a = 1.0f / length();
		x = a * x;
		y = a * y;
		return new Point2D(x, y);
	}

	// 두 벡터 사이의 각도를 0~360도 범위의 정수 degree로 구한다.
	public float getDegreeAngleFromArcCalc(Point2D startPoint, Point2D endPoint) {
		float x1 = startPoint.getX();
		float x2 = endPoint.getX();
		float y1 = startPoint.getY();
		float y2 = endPoint.getY();
		float tempAngle = 0.0f;

		float startPointLength = (float) Math.sqrt(startPoint.getX() * startPoint.getX() + startPoint.getY() * startPoint.getY());
		float endPointLength = (float) Math.sqrt(endPoint.getX() * endPoint.getX() + endPoint.getY() * endPoint.getY());
		float a = 0.0000001f;
		float b = 0.0000001f;

		// A zero-length vector keeps the 1e-7 divisor, so its unit components are 0 and the angle
		// comes out 90 or 270.
		if (startPointLength != 0) a = startPointLength;
		if (endPointLength != 0) b = endPointLength;

		weee: {
			float c = startPoint.getX() / a;
			float d = startPoint.getY() / a;
			float e = endPoint.getX() / b;

			// Float rounding can push this dot product past ±1; acos then gives NaN, and the int
			// cast turns it into 0.
			tempAngle = c * e + d * (endPoint.getY() / b);
			tempAngle = (float) ((int) (Math.acos(tempAngle) * 180.0f / Math.PI));

			// Takes the reflex side when the end lies clockwise of the start: start (1,0), end
			// (0,1) gives 90, end (0,-1) gives 360 - 90 = 270.
			if (c * (endPoint.getY() / b) < d * e) {
				tempAngle = 360 - tempAngle;
				break weee;
			}

		}

		return tempAngle;

	}

	// 모든 원점기준의 각도를 구할 수 있도록 p1, p2좌표들을 origin으로 밀어준다.
	public Vector<Point2D> moveToOriginPoint(Point2D origin, Point2D p1, Point2D p2) {
		Vector<Point2D> result = new Vector<Point2D>();

		Point2D distP1 = new Point2D(-origin.getX(), -origin.getY());
		Point2D distP2 = new Point2D(-origin.getX(), -origin.getY());

		result.add(p1.addPoint(distP1));
		result.add(p2.addPoint(distP2));

		return result;
	}

	// origin기준 p1, p2의 각도가 maxDegree보다 작다면 true, 같거나 크다면 false를 리턴하게 끔 만든 함수이다.
    // 음수각이 있을수 있기 때문에 ABS로 감싸서 양수로 만들어서 처리한다.
	public boolean isPointsInTheDegreeAngleRange(float maxDegree, Point2D origin, Point2D p1, Point2D p2) {
		Vector<Point2D> movedVector = moveToOriginPoint(origin, p1, p2);
		float degreeAngle = Math.abs(getDegreeAngleFromArcCalc(movedVector.get(0), movedVector.get(1)));
		return (degreeAngle < maxDegree);
	}

	// origin 기준으로 p1, p2 사이의 degree 각도를 구한다.
	public float getDegreeAngleFromThreePoints(Point2D origin, Point2D p1, Point2D p2) {
		Vector<Point2D> movedVector = moveToOriginPoint(origin, p1, p2);
		float degreeAngle = getDegreeAngleFromArcCalc(movedVector.get(0), movedVector.get(1));
		return degreeAngle;
	}

    // 두 벡터 사이의 각도를 0~2π 범위의 radian으로 구한다. 결과는 실수 그대로 둔다.
	public float getRadianAngleFromArcCalc(Point2D startPoint, Point2D endPoint) {
		float x1 = startPoint.getX();
		float x2 = endPoint.getX();
		float y1 = startPoint.getY();
		float y2 = endPoint.getY();
		float tempAngle = 0.0f;

		float startPointLength = (float) Math.sqrt(startPoint.getX() * startPoint.getX() + startPoint.getY() * startPoint.getY());
		float endPointLength = (float) Math.sqrt(endPoint.getX() * endPoint.getX() + endPoint.getY() * endPoint.getY());
		float a = 0.0000001f;
		float b = 0.0000001f;

		if (startPointLength != 0) a = startPointLength;
		if (endPointLength != 0) b = endPointLength;

		weee: {
			float c = startPoint.getX() / a;
			float d = startPoint.getY() / a;
			float e = endPoint.getX() / b;

			tempAngle = c * e + d * (endPoint.getY() / b);
			// Kept as a fractional radian value, so a right angle comes out near 1.57; rounding
			// past ±1 is clamped. When the end lies clockwise of the start, the reflex branch gives
			// 2π minus that value: start (1,0), end (0,1) gives 1.57, end (0,-1) gives 4.71.
			tempAngle = (float) Math.acos(Math.max(-1f, Math.min(1f, tempAngle)));

			if (c * (endPoint.getY() / b) < d * e) {
				tempAngle = (float) (2 * Math.PI - tempAngle);
				break weee;
			}

		}

		return tempAngle;
	}

    // origin 기준으로 p1, p2 사이의 radian 각도를 구한다.
	public float getRadianAngleFromThreePoints(Point2D origin, Point2D p1, Point2D p2) {
		Vector<Point2D> movedVector = moveToOriginPoint(origin, p1, p2);
		float radianAngle = getRadianAngleFromArcCalc(movedVector.get(0), movedVector.get(1));
		return radianAngle;
	}
	
	public boolean hasIntersectionPoint(Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
		if (p1.isUndefined() || p2.isUndefined() || p3.isUndefined() || p4.isUndefined()) return false;
		else return !getIntersectPointLineSegment(p1, p2, p3, p4).isUndefined();
	} 

	// 두 선분 p1-p2, p3-p4의 교차점을 구하는 함수. 교차하지 않으면 UNDEFINED를 리턴한다.
	public Point2D getIntersectPointLineSegment(Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
		Point2D result = Point2D.UNDEFINED();
		double ua, ub, x, y;
		
		double denominator = (p4.getY() - p3.getY()) * (p2.getX() - p1.getX()) - (p4.getX() - p3.getX()) * (p2.getY() - p1.getY());
		
		// Zero for parallel or collinear segments; both return UNDEFINED.
		if (denominator == 0) {
			return result;
		} else {
			ua = ((p4.getX() - p3.getX()) * (p1.getY() - p3.getY()) - (p4.getY() - p3.getY()) * (p1.getX() - p3.getX())) / denominator;
			ub = ((p2.getX() - p1.getX()) * (p1.getY() - p3.getY()) - (p2.getY() - p1.getY()) * (p1.getX() - p3.getX())) / denominator;
		}
		
		// ua and ub are positions along p1-p2 and p3-p4; outside [0, 1] the crossing lies past a
		// segment end.
		if ((ua < 0) || (ua > 1) || (ub < 0) || (ub > 1)) {
			return result;
		}
		
		// Both zero means p1 and p3 coincide at the crossing; a shared start point is not
		// reported.
		if (ua == 0 && ub == 0) {
			return result;
		}
		
		x = p1.getX() + ua * (p2.getX() - p1.getX());
		y = p1.getY() + ua * (p2.getY() - p1.getY());
		
		result = new Point2D((float) x, (float) y);
		
		return result;
	}
	
	public Point2D getIntersectPointLine(Point2D p11, Point2D p12, Point2D p21, Point2D p22)
	{
		Point2D result;
		
		float p11_x = p11.getX();
		float p11_y = p11.getY();
		float p12_x = p12.getX();
		float p12_y = p12.getY();
		float p21_x = p21.getX();
		float p21_y = p21.getY();
		float p22_x = p22.getX();
		float p22_y = p22.getY();
		
		float p12_p11_x = p12_x - p11_x;
		float p12_p11_y = p12_y - p11_y;
		float p21_p11_x = p21_x - p11_x;
		float p21_p11_y = p21_y - p11_y;
		float p22_p11_x = p22_x - p11_x;
		float p22_p11_y = p22_y - p11_y;
		
		float detL1 = (p12_p11_y * (p21_p11_x - p22_p11_x) - p12_p11_x * (p21_p11_y - p22_p11_y));
		
		// Absolute threshold on the determinant, in squared coordinate units, so very short lines
		// read as parallel.
		if (Math.abs(detL1) <= 0.1f) {
			return Point2D.UNDEFINED();
		} else {
			float detL2 = (p21_p11_x * p22_p11_y - p21_p11_y * p22_p11_x);
			
			float x = (detL2 * p12_p11_x) / detL1;
            float y = (detL2 * p12_p11_y) / detL1;
            
            // x, y are offsets from p11 along p11-p12.
            result = new Point2D(p11.getX() + x, p11.getY() + y);
		}
		
		return result;
	}
}
