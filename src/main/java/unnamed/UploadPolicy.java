/*
 * Carries a policy string and its signature as a pair with plain accessors; neither value is
 * checked or derived here.
 */
package unnamed;

public class UploadPolicy {
    private String policy;
    private String signature;

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        // The text is headed "Policy" and prints both values in full.
        return "Policy [Policy=" + policy + ", signature=" + signature
                + "]";
    }

}
