package cz.drabevex.abator.internal.sqlmap;

import static cz.drabevex.abator.TestTables.column;
import static cz.drabevex.abator.TestTables.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.abator.internal.java.model.AbatorJava5ModelGenerator;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class AbatorMyBatisMapGeneratorTest {

    @Test
    void eachStatementIdComesOnceAndUpdateByExampleSelectiveIsThere() {
        AbatorJava5ModelGenerator model = new AbatorJava5ModelGenerator();
        model.setTargetPackage("com.example.model");
        AbatorMyBatisMapGenerator generator = new AbatorMyBatisMapGenerator();
        generator.setTargetPackage("com.example.maps");
        generator.setJavaModelGenerator(model);
        generator.setWarnings(new ArrayList<>());
        String map = generator.getGeneratedXMLFiles(table("Order", 1, column("id", Types.INTEGER, null),
                column("name", Types.VARCHAR, null), column("note", Types.LONGVARCHAR, null)), task -> { })
                .get(0).getFormattedContent();

        List<String> ids = new ArrayList<>();
        Matcher m = Pattern.compile(" id=\"([^\"]+)\"").matcher(map);
        while (m.find()) {
            ids.add(m.group(1));
        }
        Set<String> unique = new HashSet<>(ids);
        assertEquals(unique.size(), ids.size(), ids.toString());
        assertTrue(unique.contains("a_updateByPrimaryKeySelective"), ids.toString());
        assertTrue(unique.contains("a_updateByExampleSelective"), ids.toString());

        String statement = map.substring(map.indexOf("<update id=\"a_updateByExampleSelective\""));
        statement = statement.substring(0, statement.indexOf("</update>"));
        assertTrue(statement.contains("parameterClass=\"java.util.Map\""), statement);
        assertTrue(statement.contains("<if test=\"record.note != null\">"), statement);
        assertTrue(statement.contains("name = #{record.name,jdbcType=VARCHAR},"), statement);
        assertTrue(statement.contains("<include refid=\"com.example.maps.Order.a_Example_Where_Clause\" />"), statement);
    }
}
