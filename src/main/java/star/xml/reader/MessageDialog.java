/*
 * Holds one list entry read from the data. Index, key and content are fixed at construction, while
 * score and type are set only by the longer constructors, each of which chains to the shorter one
 * first.
 */
package star.xml.reader;

/**
 * 资料列表的一项：编号、名称、内容，以及可选的分值和类型
 */
public class MessageDialog {
    private final String index;
    private final String key;
    private final String content;
    /**
     * Stays null when the three-argument constructor is used; type is likewise null unless the
     * five-argument form is used.
     */
    private String score;
    private String type;

    public MessageDialog(String index, String key, String content) {
        this.index = index;
        this.key = key;
        this.content = content;
    }

    public MessageDialog(String index, String key, String content, String score) {
        this(index, key, content);
        this.score = score;
    }

    public MessageDialog(String index, String key, String content, String score, String type) {
        this(index, key, content, score);
        this.type = type;
    }

    public String getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }

    public String getScore() {
        return score;
    }

    public String getType() {
        return type;
    }
}
