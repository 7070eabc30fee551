/*
 * Mutable holder for a review text and a star count, with a toString that also prints the company
 * field.
 */
package unnamed;

public class Review {
	
	private String review;
	private int numberOfStars;
	private String company;
	
	public String getReview() {
		return review;
	}
	public void setReview(String review) {
		this.review = review;
	}
	
	public int getNumberOfStars() {
		return numberOfStars;
	}
	public void setNumberOfStars(int numberOfStars) {
		this.numberOfStars = numberOfStars;
	}
	
	/**
	 * Unset text or company prints as null, and unset stars print as 0.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Review [review=");
		builder.append(review);
		builder.append(", numberOfStars=");
		builder.append(numberOfStars);
		builder.append(", company=");
		builder.append(company);
		builder.append("]");
		return builder.toString();
	}
	
	
}
