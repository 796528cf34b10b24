/*
 * Holds the game's fixed tables and text as interface fields, so each is implicitly public, static
 * and final and is built once when the interface is first initialized; every class that implements
 * or names GameData reads the same array objects. Only the references are final, so the arrays
 * allocated empty here are shared mutable state whose slots other code fills. The two numeric
 * tables come from the static builder methods below. freeModeIntro and helpTexts are pre-wrapped
 * to eleven characters per line with blank strings as spacer lines, and in helpTexts a sentence
 * can run on from one page into the next.
 */
package main;

public interface GameData {
    /**
     * Filled by buildIndexTable: 50 slots whose values lie between 0 and 98, so each one is inside
     * the row range of ruleTable.
     */
    int[] indexTable = buildIndexTable();
    /**
     * 107 rows from buildRuleTable, the same count as labels and labelTable; each row holds either
     * four or eight ints.
     */
    int[][] ruleTable = buildRuleTable();
    /**
     * Starts as 107 nulls, and nothing in this file stores into it, so readers must allow for null
     * until a string has been put in a slot.
     */
    String[] labels = new String[107];
    /**
     * 107 rows of three slots; the inner arrays exist from the start, but every string in them
     * begins as null.
     */
    String[][] labelTable = new String[107][3];
    /**
     * 200 int slots, all zero at start; because the array is shared and static, a write made
     * through one class is seen by every other user.
     */
    int[] flags = new int[200];
    /**
     * The two lines of a fatal-error message, roughly "An exception error occurred" and "The
     * application will close."
     */
    String[] errorMessages = {"出现异常错误", "应用程序将关闭."};
    /**
     * 50 zeroed slots, the same length as indexTable.
     */
    int[] chapterOrder = new int[50];
    /**
     * 100 slots, all zero at start.
     */
    int[] chapterPositions = new int[100];

    // Free mode introduction text
    String[] freeModeIntro = {
            "这里是无拘无束，自由做",
            "",
            "主的空间，没有人能阻拦",
            "",
            "你的自由发挥，你完全可",
            "",
            "以随心所欲地畅游在梦想",
            "",
            "的世界里。"
    };

    // Help screen pages
    String[][] helpTexts = {
            {
                    "根据游戏问题的画面场景",
                    "移动红色对象来完成游戏",
                    "问题。",
                    "",
                    "但也有可能出现其他情况",
                    "，总之一切根据问题场景",
                    "来选择合适的行为。",
                    "",
                    "画面场景没有明确的说明",
                    "，应该如何处置？这需要",
                    "你自己分析，而且要把握"
            },
            {
                    "好时机和分寸哦!",
                    "",
                    "当新游戏通关后会对你个",
                    "性做出综合评价，并且激",
                    "活自由模式和挑战模式。",
                    "",
                    "当玩家在新游戏中完成特",
                    "定的题目时，该题目就会",
                    "出现在挑战模式中，供玩",
                    "家无限挑战。",
                    ""
            },
            {
                    "在自由模式中，玩家可通",
                    "过上下左右键来选择游戏",
                    "中出现的题目。",
                    "",
                    "上方向键：向上移动",
                    "",
                    "下方向键：向下移动",
                    "",
                    "左方向键：向左移动",
                    "",
                    "右方向键：向右移动"
            },
            {
                    "确定键：欲确定时按下。",
                    "",
                    "数字键：要求输入数字",
                    "时使用。"
            }
    };

    // Evaluation quotes
    String[][] quotes = {
            {"不要迷恋哥，", "哥只是个传说！"},
            {"信春哥,", "不挂科。"},
            {
                    "我不是随便的人，",
                    "我随便起来不是人，",
                    "是神。"},
            {"做对，容易。", "做错，容易。", "全做对，不容易。"},
            {
                    "其实你是一个天才，",
                    "只可惜天妒英才。"},
            {"老虎不发威,", "你当我是病猫。"},
            {"你OUT了！"},
            {"你妈妈喊你回家", "吃饭！"},
            {"你是出来打酱油", "的吧？"},
            {"用一个字形容你", "|囧"}
    };

    /**
     * Each row holds one or two four-int groups, and the fourth value of every group is 0. In the
     * eight-int rows, the first group always starts with 3 and both groups share the same third
     * value. For example, row 33 {3, 1, 4, 0, 4, 5, 4, 0} has 4 as the third value of both halves.
     */
    static int[][] buildRuleTable() {
        // Only the outer array is sized here, and each row gets its own literal, so row lengths
        // can differ; all 107 rows, 0 to 106, are assigned below, so none stays null.
        int[][] ruleTable = new int[107][];
        // Across all groups the third value ranges from 0 to 5 and the first from -3 to 15; the
        // negative first values -2 and -3 appear in rows 28, 46, 70, 85 and 97.
        ruleTable[0] = new int[]{0, 0, 2, 0};
        ruleTable[1] = new int[]{1, 0, 1, 0};
        ruleTable[2] = new int[]{1, 14, 3, 0};
        ruleTable[3] = new int[]{1, 1, 1, 0};
        ruleTable[4] = new int[]{1, 11, 4, 0};
        ruleTable[5] = new int[]{14, 11, 2, 0};
        ruleTable[6] = new int[]{1, 5, 2, 0};
        ruleTable[7] = new int[]{15, 0, 4, 0};
        // Groups starting with 4, whether first or second in their row, carry second values that
        // count 1 to 25 in row order, starting here and ending in row 106.
        ruleTable[8] = new int[]{4, 1, 5, 0};
        ruleTable[9] = new int[]{14, 2, 5, 0};
        ruleTable[10] = new int[]{0, 1, 1, 0};
        ruleTable[11] = new int[]{14, 3, 2, 0};
        ruleTable[12] = new int[]{10, 0, 2, 0};
        ruleTable[13] = new int[]{10, 4, 3, 0};
        ruleTable[14] = new int[]{1, 22, 3, 0};
        ruleTable[15] = new int[]{14, 9, 5, 0};
        ruleTable[16] = new int[]{12, 0, 2, 0};
        ruleTable[17] = new int[]{4, 2, 5, 0};
        ruleTable[18] = new int[]{14, 13, 4, 0};
        ruleTable[19] = new int[]{8, 0, 2, 0};
        ruleTable[20] = new int[]{1, 7, 2, 0};
        ruleTable[21] = new int[]{14, 12, 2, 0};
        ruleTable[22] = new int[]{4, 3, 2, 0};
        ruleTable[23] = new int[]{4, 4, 2, 0};
        ruleTable[24] = new int[]{14, 5, 3, 0};
        ruleTable[25] = new int[]{5, 0, 3, 0};
        ruleTable[26] = new int[]{5, 1, 3, 0};
        ruleTable[27] = new int[]{11, 8, 2, 0};
        ruleTable[28] = new int[]{-3, 0, 1, 0};
        ruleTable[29] = new int[]{1, 15, 3, 0};
        ruleTable[30] = new int[]{1, 19, 4, 0};
        ruleTable[31] = new int[]{14, 6, 3, 0};
        ruleTable[32] = new int[]{1, 12, 4, 0};
        // In groups starting with 3, the second value counts up from 1 here to 19 in row 106, one
        // step per such row.
        ruleTable[33] = new int[]{3, 1, 4, 0, 4, 5, 4, 0};
        ruleTable[34] = new int[]{3, 2, 1, 0, 4, 6, 1, 0};
        ruleTable[35] = new int[]{14, 7, 3, 0};
        ruleTable[36] = new int[]{3, 3, 1, 0, 4, 7, 1, 0};
        ruleTable[37] = new int[]{11, 0, 5, 0};
        ruleTable[38] = new int[]{4, 8, 5, 0};
        ruleTable[39] = new int[]{1, 16, 0, 0};
        ruleTable[40] = new int[]{3, 4, 1, 0, 4, 9, 1, 0};
        ruleTable[41] = new int[]{11, 1, 4, 0};
        ruleTable[42] = new int[]{11, 2, 5, 0};
        ruleTable[43] = new int[]{13, 2, 5, 0};
        // Here and in rows 46, 73, 89 and 93 the second group does not start with 4; it starts
        // with 1, -3, 1, 6 and 6 respectively.
        ruleTable[44] = new int[]{3, 5, 3, 0, 1, 23, 3, 0};
        ruleTable[45] = new int[]{0, 3, 0, 0};
        ruleTable[46] = new int[]{3, 6, 5, 0, -3, 0, 5, 0};
        ruleTable[47] = new int[]{1, 10, 1, 0};
        ruleTable[48] = new int[]{9, 0, 1, 0};
        ruleTable[49] = new int[]{3, 7, 3, 0, 4, 10, 3, 0};
        ruleTable[50] = new int[]{3, 8, 1, 0, 4, 11, 1, 0};
        ruleTable[51] = new int[]{14, 8, 2, 0};
        ruleTable[52] = new int[]{0, 4, 0, 0};
        ruleTable[53] = new int[]{0, 5, 0, 0};
        ruleTable[54] = new int[]{0, 6, 2, 0};
        ruleTable[55] = new int[]{3, 9, 4, 0, 4, 12, 4, 0};
        ruleTable[56] = new int[]{4, 13, 3, 0};
        ruleTable[57] = new int[]{10, 1, 3, 0};
        ruleTable[58] = new int[]{1, 9, 1, 0};
        ruleTable[59] = new int[]{10, 2, 3, 0};
        ruleTable[60] = new int[]{3, 10, 0, 0, 4, 14, 0, 0};
        ruleTable[61] = new int[]{1, 6, 2, 0};
        ruleTable[62] = new int[]{4, 15, 0, 0};
        ruleTable[63] = new int[]{1, 13, 4, 0};
        ruleTable[64] = new int[]{15, 1, 5, 0};
        ruleTable[65] = new int[]{3, 11, 1, 0, 4, 16, 1, 0};
        ruleTable[66] = new int[]{9, 1, 1, 0};
        ruleTable[67] = new int[]{1, 2, 0, 0};
        ruleTable[68] = new int[]{1, 3, 0, 0};
        ruleTable[69] = new int[]{4, 17, 2, 0};
        ruleTable[70] = new int[]{-2, 0, 0, 0};
        ruleTable[71] = new int[]{1, 4, 4, 0};
        ruleTable[72] = new int[]{4, 18, 0, 0};
        ruleTable[73] = new int[]{3, 12, 3, 0, 1, 18, 3, 0};
        ruleTable[74] = new int[]{3, 13, 4, 0, 4, 19, 4, 0};
        ruleTable[75] = new int[]{3, 14, 4, 0, 4, 20, 4, 0};
        ruleTable[76] = new int[]{11, 3, 5, 0};
        ruleTable[77] = new int[]{0, 7, 2, 0};
        ruleTable[78] = new int[]{1, 8, 2, 0};
        ruleTable[79] = new int[]{11, 4, 1, 0};
        ruleTable[80] = new int[]{4, 21, 0, 0};
        ruleTable[81] = new int[]{15, 2, 1, 0};
        ruleTable[82] = new int[]{14, 0, 2, 0};
        ruleTable[83] = new int[]{1, 17, 5, 0};
        ruleTable[84] = new int[]{13, 1, 5, 0};
        ruleTable[85] = new int[]{-2, 0, 5, 0};
        ruleTable[86] = new int[]{1, 20, 4, 0};
        ruleTable[87] = new int[]{0, 8, 0, 0};
        ruleTable[88] = new int[]{11, 9, 2, 0};
        ruleTable[89] = new int[]{3, 15, 5, 0, 6, 0, 5, 0};
        ruleTable[90] = new int[]{14, 10, 0, 0};
        ruleTable[91] = new int[]{14, 1, 5, 0};
        ruleTable[92] = new int[]{14, 4, 5, 0};
        ruleTable[93] = new int[]{3, 16, 3, 0, 6, 1, 3, 0};
        ruleTable[94] = new int[]{9, 2, 1, 0};
        ruleTable[95] = new int[]{1, 21, 4, 0};
        ruleTable[96] = new int[]{8, 1, 0, 0};
        ruleTable[97] = new int[]{-2, 0, 1, 0};
        ruleTable[98] = new int[]{11, 5, 0, 0};
        ruleTable[99] = new int[]{4, 22, 3, 0};
        ruleTable[100] = new int[]{9, 3, 5, 0};
        ruleTable[101] = new int[]{11, 6, 1, 0};
        ruleTable[102] = new int[]{11, 7, 5, 0};
        ruleTable[103] = new int[]{3, 17, 0, 0, 4, 23, 0, 0};
        ruleTable[104] = new int[]{3, 18, 4, 0, 4, 24, 4, 0};
        ruleTable[105] = new int[]{13, 0, 4, 0};
        ruleTable[106] = new int[]{3, 19, 3, 0, 4, 25, 3, 0};
        return ruleTable;
    }

    static int[] buildIndexTable() {
        // A new int array is zero-filled, so slot 1, which is never assigned below, holds 0. That
        // 0 differs from all 49 assigned values, which are themselves distinct, so the 50 entries
        // contain no duplicates.
        int[] indexTable = new int[50];
        indexTable[0] = 1;
        indexTable[2] = 17;
        indexTable[3] = 81;
        indexTable[4] = 7;
        indexTable[5] = 73;
        indexTable[6] = 2;
        indexTable[7] = 74;
        indexTable[8] = 9;
        indexTable[9] = 36;
        indexTable[10] = 83;
        indexTable[11] = 62;
        indexTable[12] = 15;
        indexTable[13] = 56;
        indexTable[14] = 14;
        indexTable[15] = 29;
        indexTable[16] = 27;
        indexTable[17] = 66;
        indexTable[18] = 96;
        indexTable[19] = 98;
        indexTable[20] = 3;
        indexTable[21] = 94;
        indexTable[22] = 4;
        indexTable[23] = 25;
        indexTable[24] = 95;
        indexTable[25] = 90;
        indexTable[26] = 92;
        indexTable[27] = 51;
        indexTable[28] = 16;
        indexTable[29] = 33;
        indexTable[30] = 48;
        indexTable[31] = 38;
        indexTable[32] = 58;
        indexTable[33] = 77;
        indexTable[34] = 42;
        indexTable[35] = 55;
        indexTable[36] = 32;
        indexTable[37] = 34;
        indexTable[38] = 45;
        indexTable[39] = 40;
        indexTable[40] = 21;
        indexTable[41] = 67;
        indexTable[42] = 68;
        indexTable[43] = 71;
        indexTable[44] = 72;
        indexTable[45] = 84;
        indexTable[46] = 23;
        indexTable[47] = 26;
        indexTable[48] = 24;
        indexTable[49] = 89;
        return indexTable;
    }
}
