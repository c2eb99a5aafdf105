CREATE TABLE dua_category (id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE dua_topic (id INTEGER PRIMARY KEY, topic_name TEXT NOT NULL);
CREATE TABLE dua_category_topic (category_id INTEGER NOT NULL REFERENCES dua_category (id), topic_id INTEGER NOT NULL REFERENCES dua_topic (id), PRIMARY KEY (category_id, topic_id));
CREATE TABLE dua (id INTEGER PRIMARY KEY, topic_id INTEGER NOT NULL REFERENCES dua_topic (id), arabic TEXT NOT NULL, translation TEXT NOT NULL, reference TEXT NOT NULL, favorite INTEGER NOT NULL DEFAULT 0);
INSERT INTO dua_category (id, name) VALUES (1, 'Morning and evening'), (2, 'Sleep and travel');
INSERT INTO dua_topic (id, topic_name) VALUES (1, 'Waking up in the morning'), (2, 'Before sleeping'), (3, 'Setting out on a journey');
INSERT INTO dua_category_topic (category_id, topic_id) VALUES (1, 1), (1, 2), (2, 2), (2, 3);
INSERT INTO dua (id, topic_id, arabic, translation, reference) VALUES
(1, 1, 'أَصْبَحْنَا وَأَصْبَحَ الْمُلْكُ لِلَّهِ، وَالْحَمْدُ لِلَّهِ', 'We have reached the morning and the dominion belongs to Allah, and all praise is for Allah.', 'Muslim 2723'),
(2, 1, 'اللَّهُمَّ بِكَ أَصْبَحْنَا، وَبِكَ أَمْسَيْنَا، وَبِكَ نَحْيَا، وَبِكَ نَمُوتُ، وَإِلَيْكَ النُّشُورُ', 'O Allah, by You we enter the morning and by You we enter the evening, by You we live and by You we die, and to You is the resurrection.', 'Tirmidhi 3391'),
(3, 2, 'بِاسْمِكَ اللَّهُمَّ أَمُوتُ وَأَحْيَا', 'In Your name, O Allah, I die and I live.', 'Bukhari 6324'),
(4, 3, 'سُبْحَانَ الَّذِي سَخَّرَ لَنَا هَذَا وَمَا كُنَّا لَهُ مُقْرِنِينَ، وَإِنَّا إِلَى رَبِّنَا لَمُنْقَلِبُونَ', 'Glory be to Him who has subjected this to us, and we could not have done it ourselves, and to our Lord we shall surely return.', 'Quran 43:13-14');
