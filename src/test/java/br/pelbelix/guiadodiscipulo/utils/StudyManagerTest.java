/*
 * Reads the bundled studies through StudyManager and compares them as "part/study title" keys.
 * Asking for part 2 must yield just its two studies. The full list must run through parts 1 to 3,
 * with each part's studies in order.
 */
package br.pelbelix.guiadodiscipulo.utils;

import static org.junit.Assert.assertEquals;

import br.pelbelix.guiadodiscipulo.models.Study;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudyManagerTest {

    private static List<String> keys(List<Study> studies) {
        List<String> keys = new ArrayList<>();
        for (Study study : studies) keys.add(study.getPartId() + "/" + study.getStudyId() + " " + study.getTitle());
        return keys;
    }

    @Test
    public void readsOnePartOrAllPartsInDocumentOrder() {
        assertEquals(List.of("2/1 A Fé em Ação", "2/2 A Igreja Reunida"),
                keys(StudyManager.getStudies(RuntimeEnvironment.getApplication(), 2)));
        assertEquals(List.of("1/1 A Salvação", "1/2 A Oração", "2/1 A Fé em Ação", "2/2 A Igreja Reunida",
                        "3/1 Abraão, o amigo de Deus", "3/2 Davi, o rei pastor"),
                keys(StudyManager.getAllStudies(RuntimeEnvironment.getApplication())));
    }
}
